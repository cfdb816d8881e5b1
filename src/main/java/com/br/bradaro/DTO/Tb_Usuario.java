/*
 * Plain holder for a user row: ids, company, name, login, password and the ativo flag, all
 * strings. Each getter returns what its setter last stored, or null if it was never set.
 */
package com.br.bradaro.DTO;

public class Tb_Usuario {
	
	private String idusr;
	private String idempresa;
	private String nomeusuario;
	private String login;
	private String senha;
	private String ativo;
	
	public String getIdusr() {
		return idusr;
	}
	public void setIdusr(String idusr) {
		this.idusr = idusr;
	}
	public String getIdempresa() {
		return idempresa;
	}
	public void setIdempresa(String idempresa) {
		this.idempresa = idempresa;
	}
	public String getNomeusuario() {
		return nomeusuario;
	}
	public void setNomeusuario(String nomeusuario) {
		this.nomeusuario = nomeusuario;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	public String getAtivo() {
		return ativo;
	}
	public void setAtivo(String ativo) {
		this.ativo = ativo;
	}

}
