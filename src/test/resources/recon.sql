-- Two orgs, one book type, period and currency, two cash-flow schemes, and open cash-flow records:
-- scheme 9501: three matching pairs (i/o, o/i, b/b), one record with no partner (50), and a
-- same-org pair (org 9101 with itself) whose items differ; scheme 9502: three records netting to 0.
INSERT INTO t_org (fid, fnumber, fname) VALUES (9101, 'ORGA', '甲公司'), (9102, 'ORGB', '乙公司');
INSERT INTO t_bd_currency (fid, fnumber, fname) VALUES (9001, 'CNY', '人民币');
INSERT INTO t_bd_period (fid, fnumber, fname, fbegindate, fenddate, fperiodyear, fperiodnumber)
    VALUES (9201, '202401', '2024年1期', DATE '2024-01-01', DATE '2024-01-31', 2024, 1);
INSERT INTO t_bd_accountbookstype (fid, fnumber, fname) VALUES (9301, 'ZB', '主账簿');
INSERT INTO t_ict_verifyscheme (fid, fnumber, fname, fmasterid, fenable, fbooktypeid, ftransactiontype, fcreateorgid)
    VALUES (9501, 'CF01', '现金流量方案一', 9501, '1', 9301, '3', 9101), (9502, 'CF02', '现金流量方案二', 9502, '1', 9301, '3', 9101);
INSERT INTO t_ict_relcfrecord (fid, fvoucherid, fvoucherentry, forgid, foporgid, fschemeid, fcashflowitemid, fdc,
    famt, famtbal, fconvertamt, fconvertamtbal, fnumber, fbooktypeid, fperiodid, fcurrencyid, fconcurrencyid, fstatus, fbizdate, fbookeddate)
SELECT v.*, 9301, 9201, 9001, 9001, '0', DATE '2024-01-15', DATE '2024-01-15' FROM (VALUES
    (9801, 9711, 97111, 9101, 9102, 9501, 9601, 'i', 100, 100, 100, 100, 'A-001'),
    (9802, 9721, 97211, 9102, 9101, 9501, 9602, 'o', 100, 100, 100, 100, 'B-001'),
    (9803, 9711, 97112, 9101, 9102, 9501, 9601, 'o', 200, 200, 200, 200, 'A-001'),
    (9804, 9722, 97221, 9102, 9101, 9501, 9602, 'i', 200, 200, 200, 200, 'B-002'),
    (9805, 9712, 97121, 9101, 9102, 9501, 9601, 'b', 300, 300, 300, 300, 'A-002'),
    (9806, 9723, 97231, 9102, 9101, 9501, 9602, 'b', 300, 300, 300, 300, 'B-003'),
    (9807, 9713, 97131, 9101, 9102, 9501, 9601, 'i', 50, 50, 50, 50, 'A-003'),
    (9808, 9714, 97141, 9101, 9101, 9501, 9601, 'i', 70, 70, 70, 70, 'A-004'),
    (9809, 9715, 97151, 9101, 9101, 9501, 9602, 'o', 70, 70, 70, 70, 'A-005'),
    (9810, 9711, 97113, 9101, 9102, 9502, 9601, 'i', 120, 120, 120, 120, 'A-001'),
    (9811, 9716, 97161, 9101, 9102, 9502, 9601, 'i', 30, 30, 30, 30, 'A-006'),
    (9812, 9724, 97241, 9102, 9101, 9502, 9602, 'o', 150, 150, 150, 150, 'B-004')) v;
