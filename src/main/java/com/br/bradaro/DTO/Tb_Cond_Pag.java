/*
 * Plain holder for a payment condition: id, description, instalments and co_portador, all kept as
 * strings and stored exactly as given.
 */
package com.br.bradaro.DTO;

public class Tb_Cond_Pag {
	
	private String idcdpg;
	private String descricao;
	private String parcelas;
	private String co_portador;
	
	public String getIdcdpg() {
		return idcdpg;
	}
	public void setIdcdpg(String idcdpg) {
		this.idcdpg = idcdpg;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getParcelas() {
		return parcelas;
	}
	public void setParcelas(String parcelas) {
		this.parcelas = parcelas;
	}
	public String getCo_portador() {
		return co_portador;
	}
	public void setCo_portador(String co_portador) {
		this.co_portador = co_portador;
	}

}
