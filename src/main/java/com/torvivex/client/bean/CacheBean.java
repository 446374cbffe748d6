/*
 * One row of the cache table that AppConfig creates: cid, jsonData, cacheTime and type match its
 * text columns, and the table's id column is not held.
 */
package com.torvivex.client.bean;

public class CacheBean {
	private String cid;
	private String jsonData;
	private String cacheTime;
	private String type;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(String cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
