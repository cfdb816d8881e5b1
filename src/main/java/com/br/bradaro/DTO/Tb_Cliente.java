/*
 * Holds one client's data as plain get/set properties: document, name, address parts and phones.
 * numero is the only int field and reads 0 until it is set, while the String fields read null
 * until then. Setters store what they are given with no checks.
 */
package com.br.bradaro.DTO;

public class Tb_Cliente {
	
	private String doctocliente;
	private String nomecliente;
	private String endereco;
	private int numero;
	private String bairro;
	private String cidade;
	private String uf;
	private String telefones;
	
	public String getDoctocliente() {
		return doctocliente;
	}
	public void setDoctocliente(String doctocliente) {
		this.doctocliente = doctocliente;
	}
	public String getNomecliente() {
		return nomecliente;
	}
	public void setNomecliente(String nomecliente) {
		this.nomecliente = nomecliente;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public int getNumero() {
		return numero;
	}
	public void setNumero(int numero) {
		this.numero = numero;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public String getTelefones() {
		return telefones;
	}
	public void setTelefones(String telefones) {
		this.telefones = telefones;
	}

}
