/*
 * Cash-flow version of the pull context: records are keyed by main cash-flow item and amounts come
 * from maincfamount. The book's cash-flow schemes are keyed by long number. Each cash-flow item of
 * the org is attached to a scheme long number that it or one of its parents matches. This produces
 * both the item-id filter per flex field and the lookup from item to scheme.
 */
package kd.fi.ict.business.intertrans.syndata.newver.ctx;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.ict.accsys.AccountBookInfo;
import kd.fi.ict.business.bean.IntraTransScheme;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.business.intertrans.utils.LongNumUtil;

public class CashFlowPullContext extends AbstractPullRecordContext {

	private Map<String, IntraTransScheme> cfLongNum2Scheme;
	// 当前组织和账簿指定的现金流量项目
	private Multimap<String, Long> flex2ItemId;
	private Map<Long, String> itemId2LongNumInScheme;

	public CashFlowPullContext(AccountBookInfo bookInfo, FilterParam param) {
		super(bookInfo, param);
	}

	/**
	 * Loaded once per context and shared by getFlex2ItemFilterIds and getSchemeOfRelRecord.
	 */
	public Map<String, IntraTransScheme> getCfLongNum2Scheme() {
		if (cfLongNum2Scheme == null) {
			cfLongNum2Scheme = schemeService.getCfLongNum2Scheme(this.getOrgId(), this.getBookTypeId());
		}
		return cfLongNum2Scheme;
	}

	@Override
	public boolean isPullAccData() {
		return false;
	}

	/**
	 * The first call queries every gl_cashflowitem of the org. It keeps items for which some long
	 * number returned by getAllSuperLongNums with the '@' separator is a scheme key; findAny picks
	 * one if several match. Items are then regrouped under their scheme's flex field, and
	 * HashMultimap drops repeated ids.
	 */
	@Override
	public Map<String, Collection<Long>> getFlex2ItemFilterIds() {
		if (this.flex2ItemId == null) {
			Long orgId = this.getOrgId();
			Map<String, IntraTransScheme> cfLongNum2Scheme = this.getCfLongNum2Scheme();
			Set<String> longNumsInScheme = cfLongNum2Scheme.keySet();

			ArrayListMultimap<String, Long> multimap = ArrayListMultimap.create();
			for (DynamicObject cfItem : BaseDataServiceHelper.queryBaseData("gl_cashflowitem", orgId, null, "id, longnumber")) {
				String longNumber = cfItem.getString("longnumber");
				long id = cfItem.getLong("id");
				LongNumUtil.getAllSuperLongNums(longNumber, '@').stream()
						.filter(longNumsInScheme::contains)
						.findAny()
						.ifPresent(longNum -> multimap.put(longNum, id));
			}
			// 以下是替换key为使用表中的flex
			this.flex2ItemId = HashMultimap.create();
			// Filled only in this pass; getSchemeOfRelRecord reads it.
			itemId2LongNumInScheme = new HashMap<>(32);
			multimap.asMap().forEach((longNum, itemIds) -> {
				itemIds.forEach(id -> itemId2LongNumInScheme.put(id, longNum));
				IntraTransScheme intraTransScheme = cfLongNum2Scheme.get(longNum);
				if (intraTransScheme != null) {
					flex2ItemId.putAll(intraTransScheme.getInternalFlexField(), itemIds);
				}
			});
		}
		return flex2ItemId.asMap();
	}

	/**
	 * getFlex2ItemFilterIds must run first, because itemId2LongNumInScheme is filled only there.
	 * An item with no matching scheme long number gives an empty Optional.
	 */
	@Override
	public Optional<IntraTransScheme> getSchemeOfRelRecord(String flex, RelRecord relRecord) {
		return Optional.ofNullable(itemId2LongNumInScheme.get(relRecord.getItemId())).map(this.getCfLongNum2Scheme()::get);
	}

	@Override
	public String getVoucherItemKey() {
		return "entries.maincfitem";
	}

	@Override
	public List<String> getVoucherAmtItemKeys() {
		return Lists.newArrayList("maincfamount");
	}

	@Override
	public String getRecordItemKey() {
		return "cashflowitem";
	}

	@Override
	public String getRecordEntity() {
		return "ict_relcfrecord";
	}

	@Override
	public String getVoucherAssistAlias() {
		return "fmaincfassgrpid";
	}

	@Override
	public String getLogEntity() {
		return "ict_pullcfdetaillog";
	}
}
