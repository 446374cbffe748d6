// A stand-in for the Baidu location SDK (served by no registry): only the members the app calls.
package com.baidu.location;

/** A located place; the address parts that are unknown read "null", as the SDK gives them. */
public class BDLocation {
	private final String addrStr;

	BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
