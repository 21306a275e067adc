/*
 * Holds a logged-in user's name, a map from module name to that module's permission list, and the
 * arrays of core Activity and View names that need permission checks. The arrays are set only by
 * the constructor and have no setters. The map starts as an empty HashMap, and setPermissions
 * swaps in a new one. Getters return the held objects themselves, so changes made through them
 * alter this instance.
 */
package cn.telrinex.coach1.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于用户登录时，并且进行权限验证后，封装用户的权限信息
 */
public class Permissions implements Serializable {

	/**
	 * 序列章号，系统默认，用于序列化使用
	 */
	private static final long serialVersionUID = 2519657847311610347L;
	
	/**
	 * 用户登录输入的用户名
	 */
	private String realNo;
	/**
	 * <pre>
	 * 权限键值对的集合，其中key值表示某个功能模块名，而value则表示该模块具有的权限列表。
	 * 
	 * 例如：考核操作记录有：考核模拟测试、考核实测、考核逃生、考核回复、特殊情况考核几种操作，那么系统会把已登录操作员的考核操作权限都放到 “考核”key中。
	 * </pre>
	 */
	private Map<String, List<String>> permissions = new HashMap<String, List<String>>();
	/**
	 * 系统的所有核心Activity列表，该列表包含了系统中权限控制的所有Activity，即包含该列表中的Activity都必须进行权限验证。不在该列表中的Activity都不需要进行权限验证。
	 */
	private String[] coreActivitys;
	/**
	 * 系统的所有核心View列表，该列表包含了系统中权限控制的所有View，即包含该列表中的View对象，必须进行权限验证，否则不需要。
	 */
	private String[] coreView;
	
	/**
	 * Both arrays are stored as passed, without copying or null checks.
	 */
	public Permissions(String[] coreActivitys, String[] coreView) {
		this.coreActivitys = coreActivitys;
		this.coreView = coreView;
	}

	/**
	 * 获取用户登录时输入的用户名
	 * @return
	 */
	public String getRealNo() {
		return realNo;
	}

	/**
	 * 设置用户登录时输入的用户名
	 * @param realNo
	 */
	public void setRealNo(String realNo) {
		this.realNo = realNo;
	}

	/**
	 * 获取权限数据
	 * @return
	 */
	public Map<String, List<String>> getPermissions() {
		return permissions;
	}

	/**
	 * 设置权限数据
	 * @param permissions
	 */
	public void setPermissions(Map<String, List<String>> permissions) {
		// Replaces the whole map; passing null leaves getPermissions returning null.
		this.permissions = permissions;
	}

	/**
	 * <pre>
	 * 获取核心Activity信息
	 * 该列表包含了系统中权限控制的所有Activity，即包含该列表中的Activity，必须进行权限验证，否则不需要。
	 * 
	 * 注：该列表不支持直接设置
	 * </pre>
	 * @return
	 */
	public String[] getCoreActivitys() {
		return coreActivitys;
	}

	/**
	 * <pre>
	 * 获取核心View信息，即是系统中权限控制的所有View，即包含该列表中的View对象，必须进行权限验证，否则不需要。
	 * 
	 * 注：该列表不支持直接设置
	 * </pre>
	 * @return
	 */
	public String[] getCoreView() {
		return coreView;
	}
	
}
