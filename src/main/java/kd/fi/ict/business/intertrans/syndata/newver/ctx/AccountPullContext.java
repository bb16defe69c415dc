/*
 * Account version of the pull context. Records are keyed by account, amounts come from local debit
 * and credit, and a record's item id is a history account id. The book's account schemes are
 * grouped by account table and expanded, per flex field, into leaf history account ids, along with
 * an index from history id to (table, master id). A record's scheme is found by turning its
 * history id into a master id and then a long number, and testing that number and its parents
 * against a per-flex scheme table.
 */
package kd.fi.ict.business.intertrans.syndata.newver.ctx;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.Tuple;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ict.accsys.AccountBookInfo;
import kd.fi.ict.business.ICTServiceFactory;
import kd.fi.ict.business.bean.IntraTransScheme;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.business.intertrans.utils.LongNumUtil;
import kd.fi.ict.service.IReportAccountService;
import kd.fi.ict.util.PeriodUtil;

public class AccountPullContext extends AbstractPullRecordContext {
	private final IReportAccountService accountSvc = ICTServiceFactory.getService(IReportAccountService.class);

	private Map<Long, String> mid2LongNum;
	private Map<String, Collection<Long>> flex2AcctHistoryIds;
	private Map<Long, Tuple<Long, Long>> hId2Mid;

	private String flexOfSchemeTable;
	private Table<Long, String, IntraTransScheme> schemeTable;//<table,longnum,scheme>
	public AccountPullContext(AccountBookInfo bookInfo, FilterParam param) {
		super(bookInfo, param);
	}

	@Override
	public boolean isPullAccData() {
		return true;
	}

	/**
	 * Built on the first call: a map from master id to long number for every leaf account, read at
	 * PeriodUtil.MAX_PERIOD from the book versions' old account tables plus the book's current
	 * table. When a master id appears in several tables the last table read wins, and the HashSet
	 * sets no order. Unknown ids give null.
	 */
	private String getAccountLongNumByItemId(Long mid) {
		// 初始
		if (mid2LongNum == null) {
			mid2LongNum = new HashMap<>();
			Set<Long> allVerTableId = getAllVerTableId(this.getOrgId(), this.getBookTypeId());
			AccountBookInfo bookInfo = this.getBookInfo();
			allVerTableId.add(bookInfo.getAccountTableId());

			for(Long tableId : allVerTableId) {
				accountSvc.queryAccountData(Lists.newArrayList(this.getOrgId()), tableId, PeriodUtil.MAX_PERIOD, "longnumber, masterid", null, new QFilter("isleaf", "=", "1")).forEach(r -> {
					mid2LongNum.put(r.getLong("masterid"), r.getString("longnumber"));
				});
			}
		}

		return mid2LongNum.get(mid);
	}

	/**
	 * Returns a mutable set so the caller can add the current account table.
	 */
	private Set<Long> getAllVerTableId(long orgId, long bookTypeId) {
		QFilter bookF = new QFilter("org", "=", orgId).and(new QFilter("booktype", "=", bookTypeId));
		Set<Long> tables = new HashSet<>();
		try (DataSet bookVers = QueryServiceHelper.queryDataSet(this.getClass().getSimpleName(), "gl_book_version", "oldaccttab", bookF.toArray(), null)) {
			for (Row bookVer : bookVers) {
				tables.add(bookVer.getLong("oldaccttab"));
			}
		}
		return tables;
	}

	@Override
	public Map<String, Collection<Long>> getFlex2ItemFilterIds() {
		// initHistoryAcctData fills this map and hId2Mid together, so whichever null check runs
		// first triggers the single load.
		if (flex2AcctHistoryIds == null) {
			initHistoryAcctData();
		}
		return flex2AcctHistoryIds;
	}

	/**
	 * Returns 0L when the history id was not among the scheme accounts loaded; getAccTable does
	 * the same for the table.
	 */
	public Long getAccMId(Long historyAccId) {
		if(hId2Mid==null){
			initHistoryAcctData();
		}
		return Optional
				.ofNullable(hId2Mid.get(historyAccId))
				.map(tuple->tuple.item2)
				.orElse(0L);
	}
	public Long getAccTable(Long historyAccId) {
		if(hId2Mid==null){
			initHistoryAcctData();
		}
		return Optional
				.ofNullable(hId2Mid.get(historyAccId))
				.map(tuple->tuple.item1)
				.orElse(0L);
	}
	/**
	 * Queries each account table separately because a long number identifies an account only
	 * within its table. History ids from all tables are appended under their flex field, and each
	 * history id records its table and master id.
	 */
	private void initHistoryAcctData() {
		// 初始
		flex2AcctHistoryIds = new HashMap<>(4);
		hId2Mid = new HashMap<>(128);

		AccountBookInfo bookInfo = this.getBookInfo();
		// 获得科目方案
		Collection<IntraTransScheme> accSchemes = schemeService.getAccSchemes(bookInfo.getOrgId(), bookInfo.getBookTypeId());
		Multimap<Long, IntraTransScheme> accTable2Schema = Multimaps.index(accSchemes, IntraTransScheme::getAcctTable);
		accTable2Schema.asMap().forEach((acctTable, schemes) -> {
			Tuple<Map<String, List<Long>>, Map<Long, Long>> tuple = getFlex2AcctIds(bookInfo.getOrgId(), acctTable, schemes);
			tuple.item1.forEach((flex, hIds) -> flex2AcctHistoryIds.computeIfAbsent(flex, x -> new ArrayList<>()).addAll(hIds));
			tuple.item2.forEach((hId, mId) -> hId2Mid.put(hId, Tuple.create(acctTable, mId)));
		});
	}

	/**
	 * Collects the distinct long numbers per flex field, since HashMultimap drops duplicates. It
	 * then queries the leaf history accounts with those numbers in this table, passing 0L for both
	 * period arguments. A history id matched by two flex fields is listed under both.
	 */
	private Tuple<Map<String, List<Long>>, Map<Long, Long>> getFlex2AcctIds(Long org, Long accTable, Collection<IntraTransScheme> schemes) {
		Map<Long, Long> hId2Mid = new HashMap<>(128);
		Multimap<String, String> flex2AcctNums = HashMultimap.create(4, 16);
		schemes.forEach(scheme -> flex2AcctNums.put(scheme.getInternalFlexField(), scheme.getItemLongNum()));

		Map<String, List<Long>> flex2AcctIdsMap = new HashMap<>(4);
		flex2AcctNums.asMap().forEach((flexField, longNums) -> {
			for (Row acc : accountSvc.queryHistoryAccount(Lists.newArrayList(org), accTable, 0L, 0L,
					"a.fid id, a.fmasterid mid",
					new HashSet<>(longNums), new SqlBuilder().append(" a.fisleaf = '1' "))) {
				Long historyId = acc.getLong("id");
				flex2AcctIdsMap.computeIfAbsent(flexField, x -> new ArrayList<>(32)).add(historyId);
				hId2Mid.put(historyId, acc.getLong("mid"));
			}
		});
		return new Tuple<>(flex2AcctIdsMap, hId2Mid);
	}

	/**
	 * Keeps the scheme table of one flex field at a time (rows are account tables, columns are
	 * long numbers). A call with a different flex field reloads it, so alternating between flex
	 * fields reloads on every switch.
	 */
	Optional<IntraTransScheme> getSchemeByLongNum(String flex, Long accountTable, String longNumInScheme){
		if (!flex.equals(flexOfSchemeTable) || schemeTable == null) {
			schemeTable = schemeService.getLongNum2SchemeTable(this.getOrgId(), this.getBookTypeId(), flex, true);
			flexOfSchemeTable = flex;
		}
		return Optional.ofNullable(schemeTable.get(accountTable, longNumInScheme));
	}

	@Override
	public Optional<IntraTransScheme> getSchemeOfRelRecord(String flex, RelRecord relRecord) {
		// Maps history id to master id (0L if unknown) and then to long number. It tries each long
		// number that getAllSuperLongNums returns for the '_' separator, in that order, and
		// returns the first scheme found in the record's account table.
		String itemLongNum = this.getAccountLongNumByItemId(getAccMId(relRecord.getItemId()));
		Long accountTable = relRecord.getAccounttable();
		return LongNumUtil.getAllSuperLongNums(itemLongNum, '_').stream()
				.map(longNum -> getSchemeByLongNum(flex, accountTable, longNum))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.findFirst();
	}

	@Override
	public String getVoucherItemKey() {
		return "entries.account";
	}

	private static final List<String> VOUCHER_ZERO_AMT_KEYS = Lists.newArrayList("creditlocal", "debitlocal");

	/**
	 * Returns a new list on every call so callers can change it without altering the shared
	 * constant.
	 */
	@Override
	public List<String> getVoucherAmtItemKeys() {
		return new ArrayList<>(VOUCHER_ZERO_AMT_KEYS);
	}

	@Override
	public String getRecordItemKey() {
		return "account";
	}

	@Override
	public String getRecordEntity() {
		return "ict_relacctrecord";
	}

	@Override
	public String getVoucherAssistAlias() {
		return "fassgrpid";
	}

	@Override
	public String getLogEntity() {
		return "ict_pullacctdetaillog";
	}
}
