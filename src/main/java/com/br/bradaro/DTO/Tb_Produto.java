/*
 * Holds fourteen String values with plain accessors. Only setPunit changes its input, turning
 * commas into dots.
 */
package com.br.bradaro.DTO;

public class Tb_Produto {
	
	private String idproduto,idunidmedida,ean,descricaoproduto,co_empresa,st_ativo,url_foto;
	private String custo,precogondola,precoaprazo,precorevenda,qtde_estoque,qtde_remessa,punit;

	public String getQtde_remessa() {
		return qtde_remessa;
	}

	public void setQtde_remessa(String qtde_remessa) {
		this.qtde_remessa = qtde_remessa;
	}

	public String getQtde_estoque() {
		return qtde_estoque;
	}

	public void setQtde_estoque(String qtde_estoque) {
		this.qtde_estoque = qtde_estoque;
	}

	public String getPunit() {
		return punit;
	}

	/**
	 * "12,50" is stored as "12.50". A null argument throws NullPointerException before anything is
	 * stored.
	 */
	public void setPunit(String valor) {
	
		// replaceAll takes a regex, but a comma has no special meaning in one, so this is a plain
		// character swap.
		this.punit = valor.replaceAll(",",".");
		
		
	}

	public String getUrl_foto() {
		return url_foto;
	}

	public void setUrl_foto(String url_foto) {
		this.url_foto = url_foto;
	}

	public String getSt_ativo() {
		return st_ativo;
	}

	public void setSt_ativo(String st_ativo) {
		this.st_ativo = st_ativo;
	}

	public String getCo_empresa() {
		return co_empresa;
	}

	public void setCo_empresa(String co_empresa) {
		this.co_empresa = co_empresa;
	}

	public String getIdproduto() {
		return idproduto;
	}

	public void setIdproduto(String idproduto) {
		this.idproduto = idproduto;
	}

	public String getIdunidmedida() {
		return idunidmedida;
	}

	public void setIdunidmedida(String idunidmedida) {
		this.idunidmedida = idunidmedida;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getDescricaoproduto() {
		return descricaoproduto;
	}

	public void setDescricaoproduto(String descricaoproduto) {
		this.descricaoproduto = descricaoproduto;
	}

	public String getCusto() {
		return custo;
	}

	public void setCusto(String custo) {
		this.custo = custo;
	}

	/**
	 * The price fields other than punit keep commas as given, so they may use a different decimal
	 * separator from punit.
	 */
	public String getPrecogondola() {
		return precogondola;
	}

	public void setPrecogondola(String precogondola) {
		this.precogondola = precogondola;
	}

	public String getPrecoaprazo() {
		return precoaprazo;
	}

	public void setPrecoaprazo(String precoaprazo) {
		this.precoaprazo = precoaprazo;
	}

	public String getPrecorevenda() {
		return precorevenda;
	}

	public void setPrecorevenda(String precorevenda) {
		this.precorevenda = precorevenda;
	}
	
	

}
