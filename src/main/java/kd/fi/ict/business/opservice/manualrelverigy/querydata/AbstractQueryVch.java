/*
 * Turns a set of assist-group ids into one readable text per id, for the query handlers that
 * extend this base. The static helper first reads each group's assvals JSON from gl_assist and
 * gathers every flex field with its distinct values. It then reads each flex field's name and
 * value source from bd_asstacttype, batch-loads number and name from each source form, and joins
 * the results back per group. Subclasses receive their query parameters through init, which must
 * run before any subclass method that reads autoParam.
 */
package kd.fi.ict.business.opservice.manualrelverigy.querydata;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.BasedataEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.bd.util.BatchProcessUtil;
import kd.fi.ict.business.opservice.manualrelverigy.autoclick.ManualRelQueryParam;

public abstract class AbstractQueryVch implements IQueryVchHandle {
    /**
     * Null until init runs; subclass filters and logging read it, so init must be called before
     * any query.
     */
    protected ManualRelQueryParam autoParam;

    @Override
    public IQueryVchHandle init(ManualRelQueryParam autoParam) {
        this.autoParam = autoParam;
        return this;
    }

    /**
     * Builds, for each group id, the text 'flexName:value;' for every entry of its assvals JSON,
     * in the JSON's iteration order. Null or empty input returns an empty map without any query.
     * Ids with no gl_assist row are absent from the result, so callers get null for them.
     */
    protected static Map<Long, String> getAssgrpDescByAssgrpId(Set<Long> assgrpIds) {
        if (null == assgrpIds || assgrpIds.isEmpty()) {
            return new HashMap<>(0);
        }
        Map<Long, AssistVO> assistMap = new HashMap<>(assgrpIds.size());
        // Ids are split into batches, and each batch is queried with an id-in filter;
        // try-with-resources closes the combined dataset.
        try (DataSet dataSet = BatchProcessUtil.batchQueryDataSet(assgrpIds, batchData -> {
            QFilter filter = new QFilter("id", "in", batchData);
            return QueryServiceHelper.queryDataSet("AbstractQueryVch.getAssgrpDescByAssgrpId", "gl_assist",
                "id,assvals", filter.toArray(), null);
        })) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long id = row.getLong("id");
                String assvals = row.getString("assvals");
                JSONObject valueJson = JSONObject.parseObject(assvals);
                // The parsed map is kept per group for the grouping step below, while the raw
                // string is kept so it can be parsed again when the text is built.
                Map<String, Object> flexfieldToValues = new HashMap<>(2);
                flexfieldToValues.putAll(valueJson);
                // putIfAbsent keeps the first row if the same id comes back more than once.
                assistMap.putIfAbsent(id, AssistVO.of(id, flexfieldToValues, assvals));
            }
        }
        // 初始这些核算项目的信息
        Map<String, Set<Object>> asstactVMap = new HashMap<>(16);
        // key->flexnumber v->核算项目名称
        Map<String, String> asstactNMap = new HashMap<>(16);
        // key->flexfield-asstactid v->value表达式
        Map<String, String> relationMap = new HashMap<>(16);
        // Merges all groups into flex field -> set of distinct values; for example, groups {f1:5}
        // and {f1:7,f2:9} give f1->{5,7} and f2->{9}.
        Map<String, Set<Object>> flexfieldToValues =assistMap.entrySet().stream()
            .flatMap(entry -> entry.getValue().getFlexfieldToValues().entrySet().stream())
            .collect(Collectors.groupingBy(Map.Entry::getKey, Collectors.mapping(Map.Entry::getValue, Collectors.toSet())));

        QFilter q = new QFilter("flexfield", "in", flexfieldToValues.keySet());
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("AbstractQueryVch.getAssgrpDescByAssgrpId",
            "bd_asstacttype", "flexfield,number,name,valuetype,valuesource,assistanttype", q.toArray(),
            null)) {
            while (dataSet.hasNext()) {
                Row asstacttype = dataSet.next();
                String valuetype = asstacttype.getString("valuetype");
                String flexfield = asstacttype.getString("flexfield");
                String flexName = asstacttype.getString("name");
                String formid = "";
                // Value type 1 or 3 takes its form id from valuesource, and type 2 uses
                // bos_assistantdata_detail. Any other type leaves formid blank, so its values are
                // never looked up and are printed raw.
                if ("1".equals(valuetype) || "3".equals(valuetype)) {
                    formid = asstacttype.getString("valuesource");
                } else if ("2".equals(valuetype)) {
                    formid = "bos_assistantdata_detail";
                }
                if (!StringUtils.isBlank(formid)) {
                    // Values of all flex fields that share one source form are pooled, so each
                    // form is queried only once.
                    Set<Object> formValues = asstactVMap.computeIfAbsent(formid, k -> new HashSet<>(10));
                    Set<Object> values = flexfieldToValues.get(flexfield);
                    formValues.addAll(values);
                    for (Object value : values) {
                        // Links 'flexfield-value' to 'formid-value', which is the key format
                        // asstactDataNMap is filled with below.
                        relationMap.put(String.format("%s-%s", flexfield, value), String.format("%s-%s", formid, value));
                    }
                }
                // The display name is recorded for every flex field, including those without a
                // source form.
                asstactNMap.put(flexfield, flexName);
            }
        }

        Map<String, String> asstactDataNMap = new HashMap<>(16);
        for (Map.Entry<String, Set<Object>> entry : asstactVMap.entrySet()) {
            String formId = entry.getKey();
            // Each source form is cast to a base-data entity; its number and name property names
            // decide which columns are read.
            String numberProperty = ((BasedataEntityType) MetadataServiceHelper.getDataEntityType(formId)).getNumberProperty();
            String nameProperty = ((BasedataEntityType) MetadataServiceHelper.getDataEntityType(formId)).getNameProperty();
            try (DataSet dataSet = BatchProcessUtil.batchQueryDataSet(entry.getValue(), batchData -> {
                QFilter filter = new QFilter("id", "in", batchData);
                return QueryServiceHelper.queryDataSet("AbstractQueryVch.getAssgrpDescByAssgrpId", formId,
                        String.join(",", "id", nameProperty, numberProperty), filter.toArray(), null);
            })) {
                while (dataSet.hasNext()) {
                    Row data = dataSet.next();
                    // The key 'formId-id' matches the targets stored in relationMap, and the value is
                    // 'number,name'. A lookup succeeds only when a value's text equals the id text
                    // returned here.
                    asstactDataNMap.put(String.format("%s-%s", formId, data.getString("id")), data.getString(numberProperty) + "," + data.getString(nameProperty));
                }
            }
        }
        Map<Long, String> assgrpDescByAssgrpId = new HashMap<>(128);
        // Example: assvals {"f1":5}, where f1 is named Customer and maps to form X whose row 5 has
        // number C01 and name Acme, gives 'Customer:C01,Acme;'. A value with no relation prints
        // raw, as in 'Customer:5;'.
        assistMap.forEach((assgrpId, assistVO) -> {
            StringBuilder itemsStr = new StringBuilder();
            JSONObject valueJson = JSONObject.parseObject(assistVO.getAssvals());
            for (Map.Entry<String, Object> entry : valueJson.entrySet()) {
                String flexName = asstactNMap.get(entry.getKey());
                String relation = relationMap.get(String.format("%s-%s", entry.getKey(), entry.getValue()));
                if (relation == null) {
                    itemsStr.append(flexName).append(':')
                            .append(entry.getValue())
                            .append(";");
                } else {
                    String asstactDataName = asstactDataNMap.get(relation);
                    itemsStr.append(flexName).append(':')
                            .append(asstactDataName)
                            .append(";");
                }
            }
            assgrpDescByAssgrpId.put(assgrpId, itemsStr.toString());
        });
        return assgrpDescByAssgrpId;
    }

    /**
     * Holds one gl_assist row: its id, the parsed flex-field map and the raw assvals text.
     * Equality and hash cover all three fields.
     */
    static class AssistVO {
        private final long id;
        private final Map<String, Object> flexfieldToValues;
        private final String assvals;

        public AssistVO(long id, Map<String, Object> flexfieldToValues, String assvals) {
            this.id = id;
            this.flexfieldToValues = flexfieldToValues;
            this.assvals = assvals;
        }

        public static AssistVO of(long id, Map<String, Object> flexfieldToValues, String assvals) {
            return new AssistVO(id, flexfieldToValues, assvals);
        }

        public long getId() {
            return id;
        }

        public Map<String, Object> getFlexfieldToValues() {
            return flexfieldToValues;
        }

        public String getAssvals() {
            return assvals;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AssistVO assistVO = (AssistVO) o;
            return id == assistVO.id && Objects.equals(flexfieldToValues, assistVO.flexfieldToValues) && Objects.equals(assvals, assistVO.assvals);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, flexfieldToValues, assvals);
        }
    }

}
