package com.vallanor.impay.data;

import java.io.Serializable;

/** 
 * @description：客户信息与升级申请结构体类
 */

public class UserInfo implements Serializable{

	/**
	 * 客户性别
	 */
	private String gender = null;

	/** 用户类型
	 * 换成机会卡的申请用于查询介质卡临时密码，以登录APP
	 * */
	private String  userType = null;
	/** 认证标志*/
	private String  authFlag = null;
	/** 证件类型 身份证：01 发照机关证书：02 营业执照：03 组织机构证：04 社会团体法人代码证：05*/
	private String  certType = null;
	/** 证件姓名*/
	private String  realName = null;
	/** 证件ID号*/
	private String  certPid = null;
	/** 联网通的机构标识 如建设银行为：05*/
	private String  branchId = null;
	/** 邮箱地址*/
	private String  email = null;
	/** 升级理由或备注信息*/
	private String  remark = null;
	/**
	 * 申请说明
	 */
	private String  memo = null;
    /** 是否是VIP*/
    private String vipCert = null;
	/**
	 * 身份证是否验证
	 * 0 表示身份证没有数据库比对
	 * 1	表示身份证和数据库比对过（身份证，用户名都已存在，并且匹配）
	 * 2	表示身份证不存在数据库中
	 * 3	表示存在身份证，但和用户名不匹配
     */
	private String userIdentify = null;
	
	/** 
	* Description: 设置客户性别

	* @return void
	* @throws
	*/
	public void setGender(String gender) {
		 // Plain holder: all fields start null, and setters store values without checks. There is
		 // no explicit serialVersionUID, so Java derives one from the class shape. Any field
		 // change alters it and makes earlier serialized copies unreadable.
		 this.gender = gender;
	}
	/** 
	* Description: 返回客户性别  
	* @return 客户性别
	*/
	public String getGender() {
		return gender;
	}
	
	/**
	 * 获取身份验证验证结果
	 */
	public String getUserIdentify() {
		return userIdentify;
	}
	
	/**
	 * 设置身份证验证结果（与数据库比对后）
	 * 0 表示身份证没有数据库比对
	 * 1	表示身份证和数据库比对过（身份证，用户名都已存在，并且匹配）
	 * 2	表示身份证不存在数据库中
	 * 3	表示存在身份证，但和用户名不匹配
	 * @param userIdentify
	 */
	public void setUserIdentify(String userIdentify) {
		// The result code is kept as a string and is not checked against 0 to 3.
		this.userIdentify = userIdentify;
	}
	
    /** 
     * Description: 返回客户VIP标识
     * @return VIP标识
     */
    public String getVipCert() {
        return vipCert;
    }

    /** 
     * Description: 设置客户VIP标识
     * @param vipCert
     * @return void
     * @throws
     */
    public void setVipCert(String vipCert) {
        this.vipCert = vipCert;
    }
    
	/** 
	* Description: 设置用户类型
	* @param usrType
	* @return void
	* @throws
	*/
	public void setUserType(String usrType) {
		 this.userType = usrType;
	}
	/** 
	* Description: 返回用户类型 手机号类型:2 证件号索引类型:1
	* @return 用户类型
	*/
	public String getUserType() {
		return userType;
	}
	/** 
	* Description: 设置认证标志，如果工资发卡了，则允许认证
	* @param flag
	* @return void
	* @throws
	*/
	public void setAuthFlag(String flag) {
		 // The flag is stored as given, and nothing here restricts it to 0 or 1.
		 this.authFlag = flag;
	}
	/** 
	* Description: 返回认证标志  
	* @return 认证标志 0-不允许 1-允许
	*/
	public String getAuthFlag() {
		return authFlag;
	}
	/** 
	* Description: 设置证件类型

	* @return void
	* @throws
	*/
	public void setCertType(String certType) {
		 // The type is kept as a string, so codes such as "01" keep their leading zero. It is not
		 // checked against the listed types.
		 this.certType = certType;
	}
	/** 
	* Description: 返回证件类型  
	* @return 
	*/
	public String getCertType() {
		return certType;
	}
	/** 
	* Description: 设置证件姓名

	* @return void
	* @throws
	*/
	public void setRealName(String realName) {
		 this.realName = realName;
	}
	/** 
	* Description: 返回证件姓名  
	* @return 
	*/
	public String getRealName() {
		return realName;
	}
	/** 
	* Description: 设置证件ID号

	* @return void
	* @throws
	*/
	public void setCertPid(String certPid) {
		 this.certPid = certPid;
	}
	/** 
	* Description: 返回证件ID号  
	* @return 
	*/
	public String getCertPid() {
		return certPid;
	}
	/** 
	* Description: 设置联网通的机构标识  如建设银行为：05

	* @return void
	* @throws
	*/
	public void setBranchId(String branchId) {
		 this.branchId = branchId;
	}	
	/** 
	* Description: 返回联网通的机构标识  如建设银行为：05
	* @return 
	*/
	public String getBranchId() {
		return branchId;
	}
	/** 
	* Description: 设置邮箱地址  

	* @return void
	* @throws
	*/
	public void setEmail(String email) {
		 this.email = email;
	}
	/** 
	* Description: 返回邮箱地址  
	* @return 
	*/
	public String getEmail() {
		return email;
	}
	/** 
	* Description: 设置升级理由或备注信息  
	* @return void
	* @throws
	*/
	public void setRemark(String remark) {
		 this.remark = remark;
	}
	/** 
	* Description: 返回升级理由或备注信息  
	* @return String
	*/
	public String getRemark() {
		return remark;
	}
	/**
	 * 获取申请说明
	 */
	public String getMemo() {
		return memo;
	}
	/**
	 * 设置申请说明
	 * @param memo
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
}
