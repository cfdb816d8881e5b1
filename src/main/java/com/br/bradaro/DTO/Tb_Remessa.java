/*
 * Holds six String values with a plain getter and setter each; unset fields read null.
 */
package com.br.bradaro.DTO;

public class Tb_Remessa {
	
	private String IDEMPRESA,NUREMESSA,VALORVIAGEM,IDROTA,STATUS,IDUSR;

	public String getNUREMESSA() {
		return NUREMESSA;
	}

	public void setNUREMESSA(String nuremessa) {
		NUREMESSA = nuremessa;
	}

	public String getIDEMPRESA() {
		return IDEMPRESA;
	}

	public void setIDEMPRESA(String idempresa) {
		IDEMPRESA = idempresa;
	}

	public String getIDUSR() {
		return IDUSR;
	}

	public void setIDUSR(String idusr) {
		IDUSR = idusr;
	}

	/**
	 * VALORVIAGEM is text, so it keeps whatever decimal separator the caller used, and nothing
	 * converts it.
	 */
	public String getVALORVIAGEM() {
		return VALORVIAGEM;
	}

	public void setVALORVIAGEM(String valorviagem) {
		VALORVIAGEM = valorviagem;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String status) {
		STATUS = status;
	}

	public String getIDROTA() {
		return IDROTA;
	}

	public void setIDROTA(String idrota) {
		IDROTA = idrota;
	}
	
	
	

}
