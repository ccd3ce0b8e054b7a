package com.galridor.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A file or folder under the assets, named by its path from the root, e.g. "fastconfig/a/b".
 */
public class AssetFile {
	
	private String name;
	private AssetFile parent;
	
	public AssetFile(String name, AssetFile parent) {
		this.name = name;
		this.parent = parent;
	}
	
	public AssetFile getChild(String name) {
		return new AssetFile(name, this);
	}
	
	/**
	 * Keeps each name up to its first '/': a device lists only the names inside a folder, but
	 * Robolectric lists the paths of the files below it too ("a/b/c.txt" for "a").
	 */
	public List<AssetFile> getChilds(String[] names) {
		Set<String> firsts = new LinkedHashSet<String>();
		
		for (String s : names) {
			firsts.add(s.split("/")[0]);
		}
		
		List<AssetFile> childs = new ArrayList<AssetFile>();
		
		for (String s : firsts) {
			childs.add(getChild(s));
		}
		
		return childs;
	}
	
	public String getPath() {
		return parent == null ? name : parent.getPath() + "/" + name;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Folder names use '_' for spaces, e.g. "3_degree" shows as "3 degree".
	 */
	public String getDisplayName() {
		return name.replace('_', ' ');
	}
}
