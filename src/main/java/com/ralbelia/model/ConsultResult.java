/*
 * One page of consultations, holding the Paging state, the Consult list, a default user logo path,
 * an int type, and the kfName and kfLogo string arrays. Values are stored and returned as given.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * 咨询实体
 * 
 *
 */
public class ConsultResult {
	private Paging pager;
	private ArrayList<Consult> consultList;
	private String defaultUserLogoPath;
	private int type;
	private String[] kfName;
	private String[] kfLogo;
	public String[] getKfLogo() {
		return kfLogo;
	}
	public void setKfLogo(String[] kfLogo) {
		this.kfLogo = kfLogo;
	}
	/**
	 * Reads and writes the kfName field under the name KfNickName; no field by that name exists.
	 */
	public String[] getKfNickName() {
		return kfName;
	}
	public void setKfNickName(String[] kfNickName) {
		this.kfName = kfNickName;
	}
	public Paging getPager() {
		return pager;
	}
	public void setPager(Paging pager) {
		this.pager = pager;
	}
	public ArrayList<Consult> getConsultList() {
		return consultList;
	}
	public void setConsultList(ArrayList<Consult> consultList) {
		this.consultList = consultList;
	}
	public String getDefaultUserLogoPath() {
		return defaultUserLogoPath;
	}
	public void setDefaultUserLogoPath(String defaultUserLogoPath) {
		this.defaultUserLogoPath = defaultUserLogoPath;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
