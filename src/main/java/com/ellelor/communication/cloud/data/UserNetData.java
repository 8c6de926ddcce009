/*
 * Holds public user fields, all set to non-null empty values by the constructor, including a
 * nested LOGO with an empty url and a fixed array of 100 slots each preset to an empty string.
 */
package com.ellelor.communication.cloud.data;

public class UserNetData {

	public class LOGO{
		public String url;

		public LOGO() {
			super();
			this.url = new String();
		}
	}

	public int    status;
    public String[] slots;
    public String token;
    public String userId;
    public String account;
    public LOGO logo;
    public String remark;

	public UserNetData() {
		super();
		this.status = 0;
		this.slots = new String[100];
		for(int i=0;i<100;i++)
			slots[i] = "";
		this.token = new String();
		this.userId = new String();
		this.account = new String();
		this.logo = new LOGO();
		this.remark = new String();
	}

}
