/*
 * Carries twenty-one String fields, each with a plain getter and setter and no conversion or
 * validation. Numbers, dates and flags are stored exactly as the caller passes them.
 */
package com.br.bradaro.DTO;

public class Tb_Imp_Venda {

	/**
	 * Every field starts as null, and a getter on an unset field returns null rather than an empty
	 * string.
	 */
	private String seq,idempresa,doctocliente,nomecliente,dataprevenda;
	private String hora,total,status,idusr,numeroprevenda,idproduto,no_cond_pag,telefone;
	private String qtde,punit,desconto,cancelado,descontoitem,total_item,obs,descricaoproduto;
	
	
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getNo_cond_pag() {
		return no_cond_pag;
	}
	public void setNo_cond_pag(String no_cond_pag) {
		this.no_cond_pag = no_cond_pag;
	}
	public String getNumeroprevenda() {
		return numeroprevenda;
	}
	public void setNumeroprevenda(String numeroprevenda) {
		this.numeroprevenda = numeroprevenda;
	}
	public String getIdempresa() {
		return idempresa;
	}
	public void setIdempresa(String idempresa) {
		this.idempresa = idempresa;
	}
	public String getDataprevenda() {
		return dataprevenda;
	}
	public void setDataprevenda(String dataprevenda) {
		this.dataprevenda = dataprevenda;
	}
	/**
	 * total and total_item are separate fields, and setting one never recomputes the other; the
	 * same is true of desconto and descontoitem.
	 */
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getHora() {
		return hora;
	}
	public void setHora(String hora) {
		this.hora = hora;
	}
	public String getDesconto() {
		return desconto;
	}
	public void setDesconto(String desconto) {
		this.desconto = desconto;
	}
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
	public String getObs() {
		return obs;
	}
	public void setObs(String obs) {
		this.obs = obs;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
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
	/**
	 * No arithmetic happens here. A qtde of "2" and a punit of "3.50" are stored as given, and
	 * total_item keeps whatever was set on it.
	 */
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
	/**
	 * cancelado is free text; no value is checked or normalized, unlike ATIVO in the user table.
	 */
	public String getCancelado() {
		return cancelado;
	}
	public void setCancelado(String cancelado) {
		this.cancelado = cancelado;
	}
	public String getDescontoitem() {
		return descontoitem;
	}
	public void setDescontoitem(String descontoitem) {
		this.descontoitem = descontoitem;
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
	
}
