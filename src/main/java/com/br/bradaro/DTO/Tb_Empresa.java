/*
 * Pairs idempresa with nomefantasia as two Strings; both read null until their setters are called.
 */
package com.br.bradaro.DTO;

public class Tb_Empresa {
	
	private String idempresa;	
	private String nomefantasia;
	
	public String getIdempresa() {
		return idempresa;
	}
	public void setIdempresa(String idempresa) {
		this.idempresa = idempresa;
	}
	public String getNomefantasia() {
		return nomefantasia;
	}
	public void setNomefantasia(String nomefantasia) {
		this.nomefantasia = nomefantasia;
	}	

}
