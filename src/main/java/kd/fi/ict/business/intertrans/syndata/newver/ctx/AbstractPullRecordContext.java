/*
 * Holds the state for pulling intra-company transaction records of one account book under one
 * filter: the book, the date range and lookups that are built lazily. The static create method
 * picks the account or cash-flow subclass from the verify type and binds it to the calling thread.
 * Subclasses supply the entity and field keys and the mapping from record items to schemes. This
 * base class turns the assist values of an internal-transaction flex field into internal business
 * orgs, caching one map per flex field and optionally keeping only orgs that have an account book.
 */
package kd.fi.ict.business.intertrans.syndata.newver.ctx;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.fi.bd.util.FlexUtils;
import kd.fi.ict.accsys.AccSysUtil;
import kd.fi.ict.accsys.AccountBookInfo;
import kd.fi.ict.business.ICTServiceFactory;
import kd.fi.ict.business.bean.IntraTransScheme;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.config.ICTConfiguration;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.business.service.IIntraTransSchemeService;
import kd.fi.ict.enums.VerifyType;
import kd.fi.ict.util.ICTUtils;

public abstract class AbstractPullRecordContext implements AutoCloseable {
	protected final IIntraTransSchemeService schemeService = ICTServiceFactory.getService(IIntraTransSchemeService.class);

	private static final Log log = LogFactory.getLog(AbstractPullRecordContext.class);

	/**
	 * create stores each new context here and returns that same instance, so each thread keeps
	 * only its most recent context, until close removes it.
	 */
	private static final ThreadLocal<AbstractPullRecordContext> CURRENT = new ThreadLocal<>();
	private final AccountBookInfo bookInfo;
	private final FilterParam param;
	public AbstractPullRecordContext(AccountBookInfo bookInfo, FilterParam param) {
		this.bookInfo = bookInfo;
		this.param = param;
	}
	/**
	 * VerifyType.ACCT gives an AccountPullContext; every other value, including null, gives a
	 * CashFlowPullContext.
	 */
	public static AbstractPullRecordContext create(AccountBookInfo bookInfo, VerifyType verifyType, FilterParam filterParam) {
		if (verifyType == VerifyType.ACCT) {
			CURRENT.set(new AccountPullContext(bookInfo, filterParam));
		} else {
			CURRENT.set(new CashFlowPullContext(bookInfo, filterParam));
		}
		return CURRENT.get();
	}

	public boolean executeBySchedule() {
		return param.isIntellSchema();
	}

	@Override
	public void close() {
		CURRENT.remove();
	}

	public AccountBookInfo getBookInfo() {
		return bookInfo;
	}

	public abstract boolean isPullAccData();

	public Date getBeginDate(){
		return param.getBeginBookDate();
	}
	public Date getEndDate(){
		return param.getEndBookDate();
	}

	/**
	 * Holds one map per flex field, weighted by its entry count, so the total number of cached
	 * entries stays under BIZ_ORG_MAX_MEM_SIZE; the empty sentinel weighs zero.
	 */
	Cache<String, Map<Long, Long>> flex2BizOrgCache = CacheBuilder.newBuilder().maximumWeight(ICTConfiguration.BIZ_ORG_MAX_MEM_SIZE.getInt()).weigher((key, map) -> ((Map) map).size()).build();
	// 内部交易核算维度类型
	private static final String INTERNAL_COMPANY = "internal_company";

	/**
	 * Returns the assist values (the map keys) that resolve to an internal org, or an empty
	 * Optional when the flex field has no conversion map.
	 */
	public Optional<Collection<Long>> getInternalBizAssistValues(final String flexField) {
		return getInternalBizOrgMap(flexField).map(Map::keySet);
	}

	// 豁免标记，根据辅助维度缓存业务组织时，先初始化，初始化成功（即发现有辅助档案配置了业务组织）再替换成真实的map
	private static final Map<Long, Long> ALL_BIZ_ORG_MAP = Collections.unmodifiableMap(new HashMap<>(0));

	/**
	 * Loaded once per context and reused by every flex field that is filtered later.
	 */
	private Set<Long> allBizBookOrgs;// 有账簿的业务组织

	/**
	 * For the value source bos_org the assist value is already the org, so the sentinel is kept.
	 * Any other source must be an entity with an internal_company field, and that field supplies
	 * the org.
	 */
	private Map<Long, Long> initBizOrgWithFlex(final String flexField) {
		final FlexProperty flexProperty = FlexUtils.getFlexProperty(flexField);
		Map<Long, Long> assistVal2Org = ALL_BIZ_ORG_MAP;
		final String valueSource = flexProperty.getValueSource();
		final int bizOrgMaxSize = ICTConfiguration.BIZ_ORG_MAX_SIZE.getInt();
		if (!"bos_org".equals(valueSource)) {
			// 类型不是基础组织，可能是自定义链接档案，存在一档案多业务，loading该辅助项字段值来源实体
			assistVal2Org = new HashMap<>();
			final MainEntityType entityType = EntityMetadataCache.getDataEntityType(valueSource);
			// Without an internal_company property the counterpart org cannot be derived, so the
			// pull stops with a user-facing error instead of returning an empty map.
			if (Objects.isNull(entityType.getProperty(INTERNAL_COMPANY))) {
				throw new KDBizException(String.format(
						ResManager.loadKDString("根据“对账方案>内部交易核算维度”的值来源“%1$s”，无法转换成“对方组织”，请检查。", "AbstractPullRecordContext_1", "fi-ict-business"), entityType.getDisplayName().getLocaleValue()));
			}
			// 如果其主实体存在业务组织（包含主子结构）
			final String masterIdField = entityType.getProperty("masterid") == null ? "id" : "masterid";
			// Uses masterid when the entity has it, so all versions of a record map under one key;
			// otherwise it uses id. Only rows with internal_company > 0 are read, at most
			// bizOrgMaxSize of them. When rows share a key, the last row read wins.
			try (DataSet intraCompanyDs = QueryServiceHelper.queryDataSet(
					this.getClass().getSimpleName(), valueSource, INTERNAL_COMPANY + "," + masterIdField,
					new QFilter(INTERNAL_COMPANY, ">", 0).toArray(), null, bizOrgMaxSize)) {
				for (Row r : intraCompanyDs) {
					assistVal2Org.put(r.getLong(masterIdField), r.getLong(INTERNAL_COMPANY));
				}
			}
			// The query is capped at bizOrgMaxSize rows, so a full result may have been cut off.
			// With a limit of 1000, exactly 1000 rows is rejected too.
			if (assistVal2Org.size() >= bizOrgMaxSize) {
				log.warn(valueSource + " catch max size INTERNAL_COMPANY.");
				throw new KDBizException(String.format(ResManager.loadKDString("根据核算维度“%1$s”找到的“内部业务单元”的数量超出系统阈值“%2$s”，请联系管理员处理。", "AbstractPullRecordContext_2", "fi-ict-business"),
						entityType.getDisplayName().getLocaleValue(), bizOrgMaxSize));
			}
		}
		// For bos_org this replaces the sentinel with a real map, so that flex field then yields a
		// non-empty Optional.
		if (enableFilterOpOrg) {
			return filterNoBookInternalCompany(valueSource, assistVal2Org);
		}
		return assistVal2Org;
	}

	public Set<Long> getAllBizBookOrgs() {
		if (allBizBookOrgs == null) {
			allBizBookOrgs = AccSysUtil.getAllBizBookOrgs();
		}
		return allBizBookOrgs;
	}

	// 是否过滤没有账簿的内部业务单元
	private final boolean enableFilterOpOrg = ICTUtils.getBooleanParam("filteroporg", OrgUnitServiceHelper.getRootOrgId(), Boolean.TRUE);

	/**
	 * Keeps only entries whose org has an account book. For bos_org the input is ignored and every
	 * book org maps to itself; for example, book orgs {10, 20} give {10→10, 20→20}.
	 */
	private Map<Long, Long> filterNoBookInternalCompany(final String valueSource,
			final Map<Long, Long> allAssistVal2Org) {
		final Set<Long> bizOrgs = this.getAllBizBookOrgs();

		// 当选择基础组织作为核算维度时，dbid与org相同
		if ("bos_org".equals(valueSource)) {
			return bizOrgs.stream().collect(Collectors.toMap(x -> x, x -> x, (x1, x2) -> x1));
		}
		return allAssistVal2Org.entrySet().stream().filter(e -> bizOrgs.contains(e.getValue()))
				  .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	}

	/**
	 * initBizOrgWithFlex runs once per flex field until the entry is evicted. Map.equals compares
	 * contents, so any empty result, such as a filter that removes every entry, also returns
	 * Optional.empty. Checked load failures are rethrown as IllegalStateException.
	 */
	Optional<Map<Long, Long>> getInternalBizOrgMap(final String flexField) {
		try {
			final Map<Long, Long> res = flex2BizOrgCache.get(flexField, () -> this.initBizOrgWithFlex(flexField));
			return ALL_BIZ_ORG_MAP.equals(res) ? Optional.empty() : Optional.of(res);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 0L means no internal org, both when the flex field has no map and when the value is missing
	 * from it.
	 */
	public Long getInternalBizOrg(final String flex, final Long assistValue) {
		return getInternalBizOrgMap(flex).map(m -> m.getOrDefault(assistValue, 0L)).orElse(0L);
	}
	public Long getOrgId(){
		return getBookInfo().getOrgId();
	}

	public Long getBookTypeId() {
		return getBookInfo().getBookTypeId();
	}

	public Long getUserId() {
		return Long.valueOf(RequestContext.get().getUserId());
	}

	public abstract Map<String, Collection<Long>> getFlex2ItemFilterIds();

	public abstract Optional<IntraTransScheme> getSchemeOfRelRecord(final String flex, final RelRecord relRecord);

	public abstract String getVoucherItemKey();

	public abstract List<String> getVoucherAmtItemKeys();

	public abstract String getRecordItemKey();

	public abstract String getRecordEntity();
	public abstract String getVoucherAssistAlias();

	public abstract String getLogEntity();
}
