/*
 * Holds seven String values with a plain getter and setter each. The setters assign the upper-case
 * fields directly, with no this prefix, because their parameters have different names.
 */
package com.br.bradaro.DTO;

public class Tb_ItemRemessa {
	
	private String IDEMPRESA,NUREMESSA,IDPRODUTO,IDUSR,PRECO;
	private String QTDEREMESSA,QTDEVENDIDA;
	
	public String getPRECO() {
		return PRECO;
	}
	public void setPRECO(String preco) {
		PRECO = preco;
	}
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
	public String getIDPRODUTO() {
		return IDPRODUTO;
	}
	public void setIDPRODUTO(String idproduto) {
		IDPRODUTO = idproduto;
	}
	public String getQTDEREMESSA() {
		return QTDEREMESSA;
	}
	public void setQTDEREMESSA(String qtderemessa) {
		QTDEREMESSA = qtderemessa;
	}
	/**
	 * QTDEVENDIDA is stored apart from QTDEREMESSA, and nothing here keeps one within the bounds
	 * of the other.
	 */
	public String getQTDEVENDIDA() {
		return QTDEVENDIDA;
	}
	public void setQTDEVENDIDA(String qtdevendida) {
		QTDEVENDIDA = qtdevendida;
	}
	public String getIDUSR() {
		return IDUSR;
	}
	public void setIDUSR(String idusr) {
		IDUSR = idusr;
	}
	
	

}
