/*
 * Holds five String values plus valor_f, a float, each with a plain getter and setter.
 */
package com.br.bradaro.DTO;

public class Tb_Mod_Pag {
	
	
	private String idportador,no_portador,valor,data_venc,nu_doc;
	/**
	 * Kept separate from valor: setting the String never updates the float, and an unset valor_f
	 * reads 0.0.
	 */
	private float valor_f;
	
	
	public float getValor_f() {
		return valor_f;
	}
	public void setValor_f(float valor_f) {
		this.valor_f = valor_f;
	}
	public String getIdportador() {
		return idportador;
	}
	public void setIdportador(String idportador) {
		this.idportador = idportador;
	}
	public String getNo_portador() {
		return no_portador;
	}
	public void setNo_portador(String no_portador) {
		this.no_portador = no_portador;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public String getData_venc() {
		return data_venc;
	}
	public void setData_venc(String data_venc) {
		this.data_venc = data_venc;
	}
	public String getNu_doc() {
		return nu_doc;
	}
	public void setNu_doc(String nu_doc) {
		this.nu_doc = nu_doc;
	}
	

	

}
