/*
 * Holds thirteen String values, each with a plain getter and setter and no conversion; every unset
 * field reads null.
 */
package com.br.bradaro.DTO;

public class Tb_Item_Prevenda {

	private String seq,idempresa,numeroprevenda,idproduto,descricaoproduto,idusr,qtde,punit,status,descontoitem,total,total_item;
	/**
	 * This field is kept apart from punit, and setting either one leaves the other unchanged, so
	 * code that reads both sees them agree only if both were set.
	 */
	private String punit_sem_cifrao;
	
	
	
	public String getPunit_sem_cifrao() {
		return punit_sem_cifrao;
	}
	public void setPunit_sem_cifrao(String punit_sem_cifrao) {
		this.punit_sem_cifrao = punit_sem_cifrao;
	}
	public String getTotal_item() {
		return total_item;
	}
	public void setTotal_item(String total_item) {
		this.total_item = total_item;
	}
	public String getDescricaoproduto() {
		return descricaoproduto;
	}
	public void setDescricaoproduto(String descricaoproduto) {
		this.descricaoproduto = descricaoproduto;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getIdempresa() {
		return idempresa;
	}
	public void setIdempresa(String idempresa) {
		this.idempresa = idempresa;
	}
	public String getNumeroprevenda() {
		return numeroprevenda;
	}
	public void setNumeroprevenda(String numeroprevenda) {
		this.numeroprevenda = numeroprevenda;
	}
	public String getIdproduto() {
		return idproduto;
	}
	public void setIdproduto(String idproduto) {
		this.idproduto = idproduto;
	}
	public String getIdusr() {
		return idusr;
	}
	public void setIdusr(String idusr) {
		this.idusr = idusr;
	}
	public String getQtde() {
		return qtde;
	}
	public void setQtde(String qtde) {
		this.qtde = qtde;
	}
	public String getPunit() {
		return punit;
	}
	public void setPunit(String punit) {
		this.punit = punit;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDescontoitem() {
		return descontoitem;
	}
	public void setDescontoitem(String descontoitem) {
		this.descontoitem = descontoitem;
	}
	/**
	 * total and total_item are also independent; neither setter derives a value from qtde, punit
	 * or descontoitem.
	 */
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
}
