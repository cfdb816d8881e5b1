/*
 * Holds co_portador, no_portador and tipo as three Strings with plain accessors. Unset fields read
 * null, and tipo is not checked against any set of values.
 */
package com.br.bradaro.DTO;

public class Tb_Portador {
	
	private String co_portador;
	private String no_portador;
	private String tipo;
	
	public String getCo_portador() {
		return co_portador;
	}
	public void setCo_portador(String co_portador) {
		this.co_portador = co_portador;
	}
	public String getNo_portador() {
		return no_portador;
	}
	public void setNo_portador(String no_portador) {
		this.no_portador = no_portador;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
	

}
