/*
 * Holds string constants naming the voucher entity, its header properties, its entry properties
 * and its cash-flow and profit-and-loss allocation keys, so code that reads or writes a voucher
 * refers to property keys through one set of names. A key ending in ".id" is a dotted path to the
 * primary key of a referenced object, while the same key without the suffix addresses the
 * referenced object itself. The class has no state or behaviour; it exists only to be read.
 */
package kd.fi.ict.business.bean;

/**
 * 凭证常量
 * 
 */
public class Voucher {

	/**
	 * Entity key of the voucher; every other key here is resolved against objects of this entity.
	 */
	public static final String K = "gl_voucher";
	public static final String ATTS = "attachment";
	public static final String BIZ_D = "bizdate"; // 业务日期
	public static final String BOOKED_D = "bookeddate";
	public static final String VT = "vouchertype"; // 凭证类别
	/**
	 * Dotted form of VT, used where only the referenced voucher type's id is wanted rather than
	 * the whole referenced object.
	 */
	public static final String VT_ID = "vouchertype.id";
	public static final String NO = "billno"; // 凭证号（简码）
	/**
	 * Unlike the surrounding constants, URL_ZF and URL_YCX are image resource paths, not property
	 * keys.
	 */
	public static final String URL_ZF = "/images/pc/other/cwy_zf_110_110.png"; // 作废标识URL
	public static final String URL_YCX = "/images/pc/other/cwy_ycx_110_110.png"; // 已冲销标识URL
	public static final String ID = "id";
	public static final String SYS = "sourcesys"; // 来源应用
	public static final String SYS_T = "sourcetype"; // 来源类型
	public static final String SYS_B = "sourcebilltype"; // 来源单据
	public static final String STATUS = "billstatus";
	public static final String CTIME = "createtime";
	public static final String MTIME = "modifytime";
	public static final String AUDIT_D = "auditdate";
	public static final String MODIFIER = "modifier";
	public static final String CANCELLER = "canceller";
	public static final String ISCHECK = "ischeck";
	public static final String ISPOST = "ispost";
	public static final String VDESC = "vdescription"; // 凭证摘要
	public static final String DESC = "description"; // 摘要
	/**
	 * DR_LOCA/CR_LOCA and the later DR_LOC/CR_LOC map to different property names, so pick by the
	 * exact string rather than by the similar constant names.
	 */
	public static final String DR_LOCA = "debitlocamount";
	public static final String CR_LOCA = "creditlocamount";
	public static final String CURRENCY_L = "localcur";
	public static final String CURRENCY_L_ID = "localcur.id";
	public static final String ISREVERSE = "isreverse"; // 是否外部冲销
	public static final String HASREVERSE = "hasreverse"; // 是否已被冲销
	public static final String SOURCEBILL = "sourcebill"; // 来源单据
	public static final String CREATOR = "creator"; // 制单人
	public static final String AUDITOR = "auditor"; // 审核人
	public static final String CASHIER = "cashier"; // 出纳
	public static final String POSTER = "poster"; // 过账人
	public static final String ORG_ID = "org.id";
	public static final String BOOKTYPE_ID = "booktype.id";
	public static final String PERIOD_ID = "period.id";
	/**
	 * Collection key; keys such as EDESC, described as entry-level, are read from each element of
	 * this collection and not from the voucher header.
	 */
	public static final String E_K = "entries"; // 凭证分录
	public static final String DC = "entrydc";
	public static final String EDESC = "edescription"; // 分录摘要
	public static final String CURRENCY = "currency";
	public static final String CURRENCY_ID = "currency.id";
	public static final String DR_ORI = "debitori";
	public static final String CR_ORI = "creditori";
	public static final String ORI_AMO = "oriamount";
	public static final String DR_LOC = "debitlocal";
	public static final String CR_LOC = "creditlocal";
	public static final String RATE_L = "localrate";
	public static final String QTY = "quantity";
	public static final String PRICE = "price";
	public static final String SEQ = "seq";
	public static final String ACCT = "account"; // 科目
	public static final String ACCT_ID = "account.id";
	public static final String ASSGRP_ID = "assgrp.id";
	public static final String EBIZDATE = "ebizdate"; // 业务日期
	public static final String BUSINESSNUM = "businessnum";
	public static final String BUSINESSNUM_RECORD = "biznumrecord";
	public static final String EXPIREDATE = "expiredate"; // 到期日期

	/**
	 * Each cash-flow item has a plain key and a ".id" path, following the same pattern as ACCT and
	 * ACCT_ID.
	 */
	public static final String MAINCF = "maincfitem";
	public static final String MAINCF_ID = "maincfitem.id";
	public static final String SUPPCF = "suppcfitem";
	public static final String SUPPCF_ID = "suppcfitem.id";
	// 核算维度
	public static final String MAINCF_ASSGRP = "maincfassgrp";
	public static final String MAINCF_ASSGRP_ID = "maincfassgrp.id";
	public static final String MAINCF_AMT = "maincfamount";
	public static final String SUPPCF_AMT = "suppcfamount";
	// 分配状态
	public static final String MAINSTATUS = "mainstatus";
	// 分配状态
	public static final String SUPPSTATUS = "suppstatus";

	// 业务系统id
	public static final String bizAppID = "83bfebc8000017ac";

	/**
	 * The underscore-prefixed keys are separate strings from MAINCF, SUPPCF and their amount keys
	 * above, so the two sets are not interchangeable; _MAINCFAMT and _SUPPCFAMT carry the same
	 * comment but hold different keys.
	 */
	public static final String _MAINCF = "maincf"; // 现金流量项目
	public static final String _MCFASSGRP = "mcfassgrp"; // 现金流量核算维度
	public static final String _MAINCFAMT = "maincfamt"; // 现金流量分配金额
	public static final String _SUPPCF = "suppcf"; // 现金流量计数项目
	public static final String _SUPPCFAMT = "suppcfamt"; // 现金流量分配金额
	public static final String _CASHTOTAL = "cashtotal"; // 现金流量合计金额
	public static final String _CASHUNUSED = "cashunused"; // 现金流量未分配金额
	public static final String _PLTOTAL = "pltotal"; // 损益金额合计
	public static final String _PLUNUSED = "plunused"; // 损益金额未分配

}
