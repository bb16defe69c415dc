-- Pulled relation records. Cash flow, org 3: records 21 (202601) and 22 (202602) of item 501 in
-- reconciliation currency 2, and the 202603 amount record 31 of that key. Account, org 5: record 41.
INSERT INTO t_ict_relcfrecord (fid, forgid, fbooktypeid, fperiodid, foriperiodid, fschemeid, fcurrencyid, fconcurrencyid,
 fcashflowitemid, fassgrpid, foporgid, famt, famtbal, fconvertamt, fconvertamtbal) VALUES
 (21, 3, 1, 202601, 202601, 10, 1, 2, 501, 300, 4, 700, 700, 100, 100),
 (22, 3, 1, 202602, 202602, 10, 1, 2, 501, 300, 4, 350, 350, 50, 50);
INSERT INTO t_ict_cfpuchamt (fid, forgid, fbooktypeid, fperiodid, fendperiodid, fschemeid, fcfitemid, fcurrencyid, fassgrpid,
 foporgid, fpyearamount, fpamount) VALUES (31, 3, 1, 202603, 202603, 10, 501, 2, 300, 4, 10, 10);
INSERT INTO t_ict_relacctrecord (fid, forgid, fbooktypeid, fperiodid, foriperiodid, fschemeid, fcurrencyid, faccountid,
 fassgrpid, foporgid, famt, famtbal) VALUES (41, 5, 1, 202601, 202601, 11, 1, 1001, 300, 6, 70, 20);
