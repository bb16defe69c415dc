-- Relation-record jobs: org 7001 (book type 7010, account table 7020) against orgs 7002 and 7003.
INSERT INTO t_user (fid, fnumber, fname) VALUES (1, 'admin', 'administrator');
INSERT INTO t_org (fid, fnumber, fname) VALUES (7001, 'A', '甲公司'), (7002, 'B', '乙公司'), (7003, 'C', '丙公司');
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname, faccounttype) VALUES (7010, 'BT', '主账簿', '2');
INSERT INTO t_bd_accounttable (fid, fnumber, fname) VALUES (7020, 'AT', '科目表');
INSERT INTO t_bd_currency (fid, fnumber, fname) VALUES (7030, 'CNY', '人民币'), (7031, 'USD', '美元');
INSERT INTO t_bd_period (fid, fnumber, fname, fbegindate, fenddate, fperiodtypeid) VALUES
 (7050, '202601', '2026年1期', '2026-01-01', '2026-01-31', 7040), (7051, '202602', '2026年2期', '2026-02-01', '2026-02-28', 7040);
INSERT INTO t_gl_accountbook (fid, forgid, fbooktypeid, faccounttableid, fbasecurrencyid, fperiodtypeid) VALUES
 (7060, 7001, 7010, 7020, 7030, 7040), (7061, 7002, 7010, 7020, 7030, 7040), (7062, 7003, 7010, 7020, 7030, 7040);
INSERT INTO t_bd_account (fid, fnumber, fname, flongnumber, fmasterid, faccounttableid, fisleaf, fdc, fcreateorgid) VALUES
 (7100, '1122', '应收账款', '1122', 7100, 7020, '0', '1', 7001), (7101, '01', '应收-内部', '1122_01', 7101, 7020, '1', '1', 7001),
 (7102, '02', '应收-其他', '1122_02', 7102, 7020, '1', '1', 7001), (7104, '6001', '收入', '6001', 7104, 7020, '1', '-1', 7001);
INSERT INTO t_gl_cashflowitem (fid, fnumber, fname, flongnumber, fmasterid, fisleaf, fdirection, fcreateorgid) VALUES
 (7500, '01', '经营活动', '01', 7500, '0', 'i', 7001), (7501, '0101', '销售收款', '01@0101', 7501, '1', 'i', 7001),
 (7502, '0102', '采购付款', '01@0102', 7502, '1', 'o', 7001), (7503, '02', '投资活动', '02', 7503, '1', 'o', 7001);
INSERT INTO t_entityobject (fid, fnumber, fname) VALUES ('bos_org', 'bos_org', '组织'), ('bd_customer', 'bd_customer', '客户');
INSERT INTO t_bd_asstacttype (fid, fnumber, fname, fflexfield, fvaluetype, fvaluesource) VALUES
 (7200, 'ORG', '内部组织', 'f7001', '1', 'bos_org'), (7201, 'CUST', '客户', 'f7002', '1', 'bd_customer');
INSERT INTO t_bd_customer (fid, fnumber, fname, fmasterid, fcreateorgid, finternalcompanyid) VALUES
 (7300, 'CB', '乙客户', 7300, 7001, 7002), (7301, 'CC', '丙客户', 7301, 7001, 7003), (7302, 'CX', '外部客户', 7302, 7001, 0);
INSERT INTO t_gl_assist (fid, fassvals) VALUES (7400, '{"f7001":7002}'), (7401, '{"f7001":7003}'), (7402, '{"f7001":7001}'),
 (7410, '{"f7002":7300}'), (7411, '{"f7002":7301}'), (7412, '{"f7002":7302}');
INSERT INTO t_ict_verifyscheme (fid, fnumber, fname, fmasterid, fenable, fbooktypeid, ftransactiontype, fcreateorgid) VALUES
 (7600, 'S1', '往来方案', 7600, '1', 7010, '1', 7001), (7610, 'S2', '现金流量方案', 7610, '1', 7010, '3', 7001);
INSERT INTO t_ict_verifyschemeentry (fentryid, fid, faccounttableid, faccountid, fcashflowitemid, finteriorassgrpid) VALUES
 (7601, 7600, 7020, 7100, 0, 7200), (7611, 7610, 0, 0, 7500, 7201);
-- Opening balances of period 7050: per item one row for each opposing org, one zero, one own-org or external.
INSERT INTO t_gl_balance (fid, forgid, fbooktypeid, faccounttableid, fperiodid, faccountid, fassgrpid, fcurrencyid, fbeginfor, fbeginlocal) VALUES
 (7700, 7001, 7010, 7020, 7050, 7101, 7400, 7030, 100, 100), (7701, 7001, 7010, 7020, 7050, 7101, 7401, 7031, 10, 70),
 (7702, 7001, 7010, 7020, 7050, 7102, 7400, 7030, 0, 0), (7703, 7001, 7010, 7020, 7050, 7102, 7402, 7030, 50, 50);
INSERT INTO t_gl_cashflowbal (fid, forgid, fbooktypeid, fperiodid, fcfitemid, fassgrpid, fcurrencyid, fyearamount, famount) VALUES
 (7800, 7001, 7010, 7050, 7501, 7410, 7030, 500, 120), (7801, 7001, 7010, 7050, 7501, 7411, 7030, 300, 0),
 (7802, 7001, 7010, 7050, 7502, 7410, 7030, 80, 80), (7803, 7001, 7010, 7050, 7502, 7412, 7030, 60, 0);
-- Vouchers: 7900 in February (entries to B, to C, own org / external, outside the schemes), 7910 in March.
INSERT INTO t_gl_voucher (fid, forgid, fbooktypeid, fperiodid, fbillno, fbookeddate, fbizdate, fcreatorid, fbillstatus, fsourcesys, flocalcurid) VALUES
 (7900, 7001, 7010, 7051, 'V001', '2026-02-10', '2026-02-09', 1, 'C', 'GL', 7030), (7910, 7001, 7010, 7051, 'V002', '2026-03-15', '2026-03-15', 1, 'C', 'GL', 7030);
INSERT INTO t_gl_voucherentry (fentryid, fid, fseq, faccountid, fassgrpid, fcurrencyid, fentrydc, fedescription, foriamount, fdebitori, fdebitlocal, flocalrate, fmaincfitemid, fmaincfassgrpid, fmaincfamount) VALUES
 (7901, 7900, 1, 7101, 7400, 7030, '1', '应收乙', 200, 200, 200, 1, 7501, 7410, 200),
 (7902, 7900, 2, 7102, 7401, 7031, '1', '应收丙', 30, 30, 210, 7, 7502, 7411, 210),
 (7903, 7900, 3, 7101, 7402, 7030, '1', '本组织', 40, 40, 40, 1, 7501, 7412, 40),
 (7904, 7900, 4, 7104, 7400, 7030, '-1', '方案外', 50, 0, 0, 1, 7503, 7410, 50),
 (7911, 7910, 1, 7101, 7400, 7030, '1', '三月', 60, 60, 60, 1, 7501, 7410, 60);
