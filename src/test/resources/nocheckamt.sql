-- Next-period no-check amounts of org 1, book type 1, scheme 10, currency 1, assist group 300,
-- opposing org 2. Key A is cash-flow item 501, key B item 502; periods 202601 to 202603.
-- After `nocheckamt 1 1`: record 1 has no-check 40 and current no-check 40 (log 12 in its
-- original period), a new 202602 record of key A has year amounts 500/200 and no-check 100
-- (log 11), record 2 has 30/30 (log 13), record 3 is gone (log 14) and every log is flagged.
INSERT INTO t_ict_cfpuchamt (fid, forgid, fbooktypeid, fperiodid, fendperiodid, fschemeid, fcfitemid, fcurrencyid, fassgrpid,
 foporgid, fpyearamount, fcyearamount, fpamount, fcamount, fcuramount, fnocheckamount, fcurnamount) VALUES
 (1, 1, 1, 202601, 202601, 10, 501, 1, 300, 2, 500, 200, 500, 200, 0, 0, 0),
 (2, 1, 1, 202602, 202602, 10, 502, 1, 300, 2, 0, 0, 0, 0, 0, 80, 30),
 (3, 1, 1, 202603, 202603, 10, 502, 1, 300, 2, 0, 0, 0, 0, 0, 25, 25);
INSERT INTO t_ict_cfpuchamt_log (fid, fschemeid, forgid, fbooktypeid, foriperiodid, fperiodid, fcurrencyid, fassgrpid,
 frelrecordid, foporgid, fcfitemid, foperation, fcheckamtcaled, famount) VALUES
 (11, 10, 1, 1, 202601, 202602, 1, 300, 0, 2, 501, 'CFRNEXTPERIOD', '0', 100),
 (12, 10, 1, 1, 202601, 202601, 1, 300, 0, 2, 501, 'CFRNEXTPERIOD', '0', 40),
 (13, 10, 1, 1, 202601, 202602, 1, 300, 0, 2, 502, 'CANNEXTPERIOD', '0', 50),
 (14, 10, 1, 1, 202603, 202603, 1, 300, 0, 2, 502, 'CANNEXTPERIOD', '0', 25),
 (15, 10, 1, 1, 202601, 202601, 1, 300, 0, 2, 501, 'CFRNEXTPERIOD', '1', 999);
