/*
 * Holds fourteen String values with a plain getter and setter each; nothing is parsed or
 * validated.
 */
package com.br.bradaro.DTO;

public class Tb_Pre_Venda {
	
	private String idempresa,doctocliente,nomecliente,dataprevenda,hora,total,status,idusr;
	/**
	 * nomeusuario sits beside idusr but is never looked up from it, so both have to be set.
	 */
	private String numeroprevenda,desconto,idcdpg,obs,nomeusuario,idremessa;
	public String getIdremessa() {
		return idremessa;
	}
	public void setIdremessa(String idremessa) {
		this.idremessa = idremessa;
	}
	public String getNomeusuario() {
		return nomeusuario;
	}
	public void setNomeusuario(String nomeusuario) {
		this.nomeusuario = nomeusuario;
	}
	public String getIdusr() {
		return idusr;
	}
	public void setIdusr(String idusr) {
		this.idusr = idusr;
	}
	public String getNomecliente() {
		return nomecliente;
	}
	public void setNomecliente(String nomecliente) {
		this.nomecliente = nomecliente;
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
	/**
	 * dataprevenda and hora are separate strings in whatever format the caller gives; nothing here
	 * combines or checks them.
	 */
	public String getDataprevenda() {
		return dataprevenda;
	}
	public void setDataprevenda(String dataprevenda) {
		this.dataprevenda = dataprevenda;
	}
	/**
	 * total is not reduced by desconto here; both are stored exactly as set.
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
	public String getObs() {
		return obs;
	}
	public void setObs(String obs) {
		this.obs = obs;
	}
	public String getIdcdpg() {
		return idcdpg;
	}
	public void setIdcdpg(String idcdpg) {
		this.idcdpg = idcdpg;
	}
	

}
