/*
 * Holds fourteen fields, each with a plain getter and setter; nothing is validated or converted.
 * CO_USUARIO and NU_NUMERO are int, so they read 0 until set, while every String field reads null.
 */
package com.br.bradaro.DTO;

public class Tb_Cli_Filial {
	
	/**
	 * As an int it cannot hold null, so an unset value looks the same as a real 0.
	 */
	private int CO_USUARIO;
	private String NU_CNPJ_CPF;
	private String NO_USUARIO;
	private String DS_EMAIL;
	private String DS_SENHA;
	private String NO_LOGRADOURO;
	/**
	 * This field is numeric while NU_CEP and the phone fields stay text, so leading zeros are lost
	 * here: 0012 reads back as 12.
	 */
	private int NU_NUMERO;
	private String NO_BAIRRO;
	private String NO_CIDADE;
	private String SG_UF;
	/**
	 * Kept as text, so leading zeros and any formatting characters stay exactly as given.
	 */
	private String NU_CEP;
	private String NU_CEL;
	private String NU_TEL;
	private String NO_CONTATO;
	
	public int getCO_USUARIO() {
		return CO_USUARIO;
	}
	public void setCO_USUARIO(int cO_USUARIO) {
		CO_USUARIO = cO_USUARIO;
	}
	public String getNU_CNPJ_CPF() {
		return NU_CNPJ_CPF;
	}
	public void setNU_CNPJ_CPF(String nU_CNPJ_CPF) {
		NU_CNPJ_CPF = nU_CNPJ_CPF;
	}
	public String getNO_USUARIO() {
		return NO_USUARIO;
	}
	public void setNO_USUARIO(String nO_USUARIO) {
		NO_USUARIO = nO_USUARIO;
	}
	public String getDS_EMAIL() {
		return DS_EMAIL;
	}
	public void setDS_EMAIL(String dS_EMAIL) {
		DS_EMAIL = dS_EMAIL;
	}
	public String getDS_SENHA() {
		return DS_SENHA;
	}
	public void setDS_SENHA(String dS_SENHA) {
		DS_SENHA = dS_SENHA;
	}
	public String getNO_LOGRADOURO() {
		return NO_LOGRADOURO;
	}
	public void setNO_LOGRADOURO(String nO_LOGRADOURO) {
		NO_LOGRADOURO = nO_LOGRADOURO;
	}
	public int getNU_NUMERO() {
		return NU_NUMERO;
	}
	public void setNU_NUMERO(int nU_NUMERO) {
		NU_NUMERO = nU_NUMERO;
	}
	public String getNO_BAIRRO() {
		return NO_BAIRRO;
	}
	public void setNO_BAIRRO(String nO_BAIRRO) {
		NO_BAIRRO = nO_BAIRRO;
	}
	public String getNO_CIDADE() {
		return NO_CIDADE;
	}
	public void setNO_CIDADE(String nO_CIDADE) {
		NO_CIDADE = nO_CIDADE;
	}
	public String getSG_UF() {
		return SG_UF;
	}
	public void setSG_UF(String sG_UF) {
		SG_UF = sG_UF;
	}
	public String getNU_CEP() {
		return NU_CEP;
	}
	public void setNU_CEP(String nU_CEP) {
		NU_CEP = nU_CEP;
	}
	public String getNU_CEL() {
		return NU_CEL;
	}
	public void setNU_CEL(String nU_CEL) {
		NU_CEL = nU_CEL;
	}
	public String getNU_TEL() {
		return NU_TEL;
	}
	public void setNU_TEL(String nU_TEL) {
		NU_TEL = nU_TEL;
	}
	public String getNO_CONTATO() {
		return NO_CONTATO;
	}
	public void setNO_CONTATO(String nO_CONTATO) {
		NO_CONTATO = nO_CONTATO;
	}
	
	
}
