/*
 * Holds four String values with plain accessors and no conversion; both quantities are kept as
 * text.
 */
package com.br.bradaro.DTO;

public class Tb_Estoque {	
		
	private String idproduto;
	private String co_empresa;	
	/**
	 * As text, "10" sorts before "9", so these quantities must be parsed before they are compared
	 * with qtde_minimo.
	 */
	private String qtde_estoque;
	private String qtde_minimo;
	
	public String getIdproduto() {
		return idproduto;
	}
	public void setIdproduto(String idproduto) {
		this.idproduto = idproduto;
	}
	public String getCo_empresa() {
		return co_empresa;
	}
	public void setCo_empresa(String co_empresa) {
		this.co_empresa = co_empresa;
	}
	public String getQtde_estoque() {
		return qtde_estoque;
	}
	public void setQtde_estoque(String qtde_estoque) {
		this.qtde_estoque = qtde_estoque;
	}
	public String getQtde_minimo() {
		return qtde_minimo;
	}
	public void setQtde_minimo(String qtde_minimo) {
		this.qtde_minimo = qtde_minimo;
	}	
	
	
}
