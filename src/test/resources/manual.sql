-- Two orgs under a root org, one book type, one period, a cash-flow and an account scheme,
-- and relation records of org 1 against org 2 (open, closed, of another period).
INSERT INTO t_org (fid, fnumber, fname, fparentid) VALUES (100, 'G', 'Group', 0), (1, 'A', 'Org A', 100), (2, 'B', 'Org B', 100);
INSERT INTO t_user (fid, fnumber, fname) VALUES (1, 'admin', 'administrator');
INSERT INTO t_bd_currency (fid, fnumber, fname) VALUES (1, 'CNY', 'Yuan');
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname, faccounttype) VALUES (1, 'M', 'Main book', '1'), (2, 'S', 'Sub book', '2');
INSERT INTO t_bd_period (fid, fnumber, fname, fbegindate, fenddate) VALUES (202601, '202601', '2026-01', '2026-01-01', '2026-01-31');
INSERT INTO t_bd_accounttable (fid, fnumber, fname) VALUES (1, 'T1', 'Table 1');
INSERT INTO t_bd_account (fid, fnumber, fname, flongnumber, fmasterid, faccounttableid, fisleaf, fdc) VALUES (1001, '1122', 'Receivable', '1122', 1001, 1, '1', '1');
INSERT INTO t_gl_cashflowitem (fid, fnumber, fname, flongnumber, fmasterid, fisleaf, fdirection) VALUES (501, 'CF01', 'Sales', 'CF01', 501, '1', 'i');
INSERT INTO t_entityobject (fid, fnumber, fname) VALUES ('bd_customer', 'bd_customer', 'Customer');
INSERT INTO t_bd_asstacttype (fid, fnumber, fname, fflexfield, fvaluetype, fvaluesource) VALUES (31, 'KH', 'Customer', 'f0001', '1', 'bd_customer');
INSERT INTO t_bd_customer (fid, fnumber, fname, fmasterid, finternalcompanyid) VALUES (7, 'C01', 'Acme', 7, 2);
INSERT INTO t_gl_assist (fid, fassvals) VALUES (300, '{"f0001":7}'), (301, '{"f0001":8}');
INSERT INTO t_ict_verifyscheme (fid, fnumber, fname, fmasterid, fenable, fbooktypeid, ftransactiontype, fcreateorgid) VALUES
 (10, 'S10', 'Cash scheme', 10, '1', 1, '3', 100), (11, 'S11', 'Account scheme', 11, '1', 1, '1', 1),
 (12, 'S12', 'Disabled scheme', 12, '0', 1, '1', 1), (13, 'S13', 'Org B scheme', 13, '1', 1, '1', 2);
INSERT INTO t_ict_verifyschemeentry (fentryid, fid, faccounttableid, faccountid, fcashflowitemid, finteriorassgrpid) VALUES
 (1, 10, 0, 0, 501, 31), (2, 11, 1, 1001, 0, 31), (3, 12, 1, 1001, 0, 31), (4, 13, 1, 1001, 0, 31);
INSERT INTO t_ict_relcfrecord (fid, fvoucherid, fvoucherentry, fassgrpid, forgid, foporgid, fbooktypeid, fperiodid, fcurrencyid, fconcurrencyid,
 fschemeid, fcashflowitemid, fstatus, fbillstatus, fdc, famt, famtbal, fconvertamt, fconvertamtbal, fnumber, fvchcreatorid) VALUES
 (21, 900, 1, 300, 1, 2, 1, 202601, 1, 1, 10, 501, '0', 'A', 'i', 100, 100, 100, 100, 'V900', 1),
 (22, 901, 1, 300, 1, 2, 1, 202601, 1, 1, 10, 501, '1', 'B', 'i', 80, 30, 80, 30, 'V901', 1),
 (23, 902, 1, 301, 1, 2, 1, 202601, 1, 1, 10, 501, '2', 'C', 'o', 50, 0, 50, 0, 'V902', 1),
 (24, 903, 1, 300, 1, 2, 1, 202602, 1, 1, 10, 501, '0', 'C', 'i', 60, 60, 60, 60, 'V903', 1);
INSERT INTO t_ict_relacctrecord (fid, fvoucherid, fvoucherentry, fassgrpid, forgid, foporgid, fbooktypeid, fperiodid, fcurrencyid, fschemeid,
 faccountid, fstatus, fbillstatus, fdc, famt, famtbal, famtloc, famtballoc, fnumber) VALUES
 (41, 910, 1, 300, 1, 2, 1, 202601, 1, 11, 1001, '0', 'B', '1', 100, 100, 100, 100, 'V910'),
 (42, 911, 1, 301, 1, 2, 1, 202601, 1, 11, 1001, '1', 'A', '1', 80, 20, 80, 20, 'V911');
