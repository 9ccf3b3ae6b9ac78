/*
 * Describes a selectable user group with an id, name, image, report URL and a skin index taken
 * from the id. The full constructor appends the id and retype to report and then calls
 * setUserSkin. equals compares ids only.
 */
package com.MireZo.Model;

/**
 * 身份选择实体类
 * 
 *
 */

public class IDEntity {
	
	public final static String GROUP_USER_ID = "group_user_id";
	
	public final static String GROUP_DEFAULT = "1"; //默认
	public final static String GROUP_DAZHONG = "8"; //大众
	public final static String GROUP_NANDIAOSI = "6"; //男屌丝
	public final static String GROUP_NVDIAOSI = "7"; //女屌丝
	public final static String GROUP_BAIFUMEI = "9"; //白富美
	public final static String GROUP_GAOSHUAIFU = "10"; //高富帅
	
	
	public String id;
	public String name;
	public String image;
	public String report;
	public int skin_index;
	
	public IDEntity(String id,String name,String image,String report,String retype){
		this.id = id;
		this.name = name;
		this.image = image;
		// Example: report "r?a=1", id "9" and retype "2" give "r?a=1&id=9&retype=2".
		this.report = report + "&id="+ id + "&retype=" + retype;
		setUserSkin();
	}
	
	public IDEntity(){
		skin_index = 0;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// Expects obj to be an IDEntity and this.id to be non-null. Because only ids are compared,
		// a throwaway entity with the same id matches an existing one.
		IDEntity n = (IDEntity)obj;
		return this.id.equals(n.id);
	}
	
	public void setUserSkin(){
		
		// Maps ids to skins as 9→4, 8→0, 10→2, 6→1 and 7→3. Any other id, including GROUP_DEFAULT
		// "1", keeps 0. id must be non-null.
		int skin=0;
		if(id.equals(GROUP_BAIFUMEI)){
			skin = 4;
		}else if(id.equals(GROUP_DAZHONG)){
			skin = 0;
		}else if(id.equals(GROUP_GAOSHUAIFU)){
			skin = 2;
		}else if(id.equals(GROUP_NANDIAOSI)){
			skin = 1;
		}else if(id.equals(GROUP_NVDIAOSI)){
			skin =3;
		}
		
		
		skin_index = skin;
	}
}
