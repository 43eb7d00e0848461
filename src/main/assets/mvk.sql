-- Timetable database of the app: base tables, a small seed near the district centre
-- (48.10374, 20.77815; volan_id 53) and the views the screens and providers query.
-- Dates are relative to the day of the query (date('now', 'localtime')), so any day finds its runs.
CREATE TABLE db_version (major INTEGER, minor INTEGER, patch INTEGER);
INSERT INTO db_version VALUES (1, 0, 0);
-- Day offsets the timetable covers, from a week ago to 30 days ahead.
CREATE TABLE nap (eltolas INTEGER PRIMARY KEY);
WITH RECURSIVE n(x) AS (SELECT -7 UNION ALL SELECT x + 1 FROM n WHERE x < 30) INSERT INTO nap SELECT x FROM n;
CREATE TABLE jarmu_tipus (_id INTEGER PRIMARY KEY, nev TEXT);
INSERT INTO jarmu_tipus VALUES (1, 'Autóbusz'), (2, 'Trolibusz'), (3, 'Villamos');
-- Stops (id_foldhely) and their platforms (kocsiallas, _id = stop * 10 + n).
CREATE TABLE megallo (_id INTEGER PRIMARY KEY, nev TEXT, megnevezes TEXT, latitude REAL, longitude REAL, sorrend INTEGER, volan_id INTEGER);
INSERT INTO megallo VALUES
 (1, 'Központ', 'Központ, Fő tér', 48.10374, 20.77815, 1, 53),
 (2, 'Városháza', 'Városháza tér', 48.10420, 20.78390, 2, 53),
 (3, 'Egyetem', 'Egyetemváros', 48.10090, 20.79120, 3, 53),
 (4, 'Kórház', 'Kórház, főbejárat', 48.10880, 20.77410, 4, 53),
 (5, 'Piac tér', 'Piac tér, csarnok', 48.09950, 20.77200, 5, 53),
 (6, 'Stadion', 'Stadion utca', 48.10610, 20.76800, 6, 53),
 (7, 'Vasútállomás', 'Vasútállomás, pályaudvar', 48.10210, 20.76310, 7, 53);
CREATE TABLE kocsiallas (_id INTEGER PRIMARY KEY, id_foldhely INTEGER, kocsiallas_szam TEXT, latitude REAL, longitude REAL, altitude REAL, irany TEXT, volan_id INTEGER);
INSERT INTO kocsiallas SELECT _id * 10 + 1, _id, '01', latitude, longitude - 0.0001, 120, 'O', volan_id FROM megallo;
INSERT INTO kocsiallas SELECT _id * 10 + 2, _id, '02', latitude, longitude + 0.0001, 120, 'V', volan_id FROM megallo;
CREATE TABLE vonal (_id INTEGER PRIMARY KEY, vonal_nev TEXT, vonal_leiras TEXT, jarmu_tipus_id INTEGER, irany INTEGER, volan_id INTEGER);
INSERT INTO vonal VALUES
 (1, '1', 'Vasútállomás - Központ - Egyetem', 3, 2, 53),
 (2, '2', 'Piac tér - Központ - Kórház', 2, 2, 53),
 (3, '21', 'Központ - Stadion - Kórház - Piac tér (körjárat)', 1, 1, 53);
-- Routes of the lines (irany O out, V back; a round line runs O only), their platforms in order
-- with km and minutes from the start.
CREATE TABLE nyomvonal (_id INTEGER PRIMARY KEY, vonal_id INTEGER, nev TEXT, irany TEXT);
INSERT INTO nyomvonal VALUES
 (1, 1, 'Vasútállomás - Egyetem', 'O'), (2, 1, 'Egyetem - Vasútállomás', 'V'),
 (3, 2, 'Piac tér - Kórház', 'O'), (4, 2, 'Kórház - Piac tér', 'V'),
 (5, 3, 'Központ - Piac tér', 'O');
CREATE TABLE nyomvonal_megallo (id_nyomvonal INTEGER, sorrend INTEGER, id_kocsiallas INTEGER, km REAL, menetido INTEGER, PRIMARY KEY (id_nyomvonal, sorrend));
INSERT INTO nyomvonal_megallo VALUES
 (1, 1, 71, 0.0, 0), (1, 2, 11, 1.2, 4), (1, 3, 21, 1.8, 6), (1, 4, 31, 2.9, 10),
 (2, 1, 32, 0.0, 0), (2, 2, 22, 1.1, 4), (2, 3, 12, 1.7, 6), (2, 4, 72, 2.9, 10),
 (3, 1, 51, 0.0, 0), (3, 2, 11, 0.8, 3), (3, 3, 41, 1.5, 6),
 (4, 1, 42, 0.0, 0), (4, 2, 12, 0.7, 3), (4, 3, 52, 1.5, 6),
 (5, 1, 11, 0.0, 0), (5, 2, 61, 0.9, 4), (5, 3, 41, 1.7, 8), (5, 4, 52, 2.8, 13);
-- Runs: every route every 30 minutes from 05:00 to 23:30; _id = route * 100 + run index.
CREATE TABLE jarat (_id INTEGER PRIMARY KEY, id_nyomvonal INTEGER, indulas TEXT, alacsony_padlos INTEGER);
WITH RECURSIVE t(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM t WHERE i < 37) INSERT INTO jarat SELECT ny._id * 100 + t.i, ny._id, printf('%02d:%02d:00', (300 + 30 * t.i) / 60, (300 + 30 * t.i) % 60), t.i % 2 FROM nyomvonal ny, t;
-- Place types, POI types and places: every platform is a stop place (_id = platform _id), POIs from 901.
CREATE TABLE hely_tipus (_id INTEGER PRIMARY KEY, name TEXT, description TEXT, ikon TEXT);
INSERT INTO hely_tipus VALUES
 (1, 'stop', 'Megálló', 'map_on_megallo_busz'), (2, 'timing', 'Időzítő pont', 'map_on_megallo_busz'),
 (3, 'station', 'Állomás', 'map_on_megallo_busz'), (4, 'poi', 'Érdekes hely', 'map_on_poi_sport'),
 (5, 'route', 'Útvonal', 'map_on_megallo_busz');
CREATE TABLE poi_tipus (_id INTEGER PRIMARY KEY, name TEXT, icon TEXT);
INSERT INTO poi_tipus VALUES
 (1, 'Jegypénztár', 'map_on_poi_jegy'), (2, 'Bérletpénztár', 'map_on_poi_jegy'), (3, 'Jegy- és bérletárusító', 'map_on_poi_jegy'),
 (4, 'Közintézmény', 'map_on_poi_intezmeny'), (5, 'Egészségügyi intézmény', 'map_on_poi_intezmeny'), (6, 'Oktatási intézmény', 'map_on_poi_intezmeny'),
 (7, 'Sportlétesítmény', 'map_on_poi_sport'), (8, 'Turisztikai látnivaló', 'map_on_poi_turizmus'), (9, 'Szálláshely', 'map_on_poi_turizmus');
CREATE TABLE hely (_id INTEGER PRIMARY KEY, kocsiallas_id INTEGER, kocsiallas_szam INTEGER, hely_nev TEXT, hely_tipus_id INTEGER, poi_tipus_id INTEGER, volan_id INTEGER,
 gps_latitude REAL, gps_longitude REAL, gps_altitude REAL, poi_nev TEXT, iranyitoszam TEXT, telepules_nev TEXT, kozterulet_nev TEXT, kozterulet_tipus TEXT, hazszam TEXT,
 emelet TEXT, ajto TEXT, leiras TEXT, nyitvatartas TEXT, webcim TEXT, telefonszamok TEXT, email TEXT);
INSERT INTO hely (_id, kocsiallas_id, kocsiallas_szam, hely_nev, hely_tipus_id, poi_tipus_id, volan_id, gps_latitude, gps_longitude, gps_altitude, poi_nev)
 SELECT k._id, k._id, CAST(k.kocsiallas_szam AS INTEGER), m.nev, 1, 0, k.volan_id, k.latitude, k.longitude, k.altitude, m.nev FROM kocsiallas k JOIN megallo m ON m._id = k.id_foldhely;
INSERT INTO hely VALUES
 (901, 11, 0, 'Központi jegypénztár', 4, 3, 53, 48.10390, 20.77850, 120, 'Központi jegypénztár', '3525', 'Központ', 'Fő', 'tér', '1', NULL, NULL, 'Jegyek és bérletek', 'H-P 6-18', 'http://127.0.0.1/jegy', '+36 46 000 001', 'jegy@example.org'),
 (902, 21, 0, 'Városháza', 4, 4, 53, 48.10430, 20.78420, 120, 'Városháza', '3525', 'Központ', 'Városház', 'tér', '8', NULL, NULL, 'Ügyfélszolgálat', 'H-P 8-16', NULL, '+36 46 000 002', NULL),
 (903, 41, 0, 'Megyei kórház', 4, 5, 53, 48.10900, 20.77450, 120, 'Megyei kórház', '3526', 'Központ', 'Kórház', 'utca', '2', NULL, NULL, NULL, '0-24', NULL, '+36 46 000 003', NULL),
 (904, 31, 0, 'Egyetem főépület', 4, 6, 53, 48.10070, 20.79150, 120, 'Egyetem főépület', '3515', 'Központ', 'Egyetem', 'út', '1', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (905, 61, 0, 'Városi sportcsarnok', 4, 7, 53, 48.10630, 20.76830, 120, 'Városi sportcsarnok', '3527', 'Központ', 'Stadion', 'utca', '5', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (906, 11, 0, 'Városi múzeum', 4, 8, 53, 48.10350, 20.77760, 120, 'Városi múzeum', '3525', 'Központ', 'Múzeum', 'utca', '3', NULL, NULL, NULL, 'K-V 10-18', NULL, NULL, NULL);
-- Views read by the providers (with the columns of their records).
CREATE VIEW v_vonalak AS SELECT v._id AS _id, v.vonal_nev, v.vonal_leiras, v.volan_id, v.jarmu_tipus_id, jt.nev AS jarmu_tipus_nev, v.irany FROM vonal v JOIN jarmu_tipus jt ON jt._id = v.jarmu_tipus_id;
CREATE VIEW v_jaratok AS SELECT j._id AS _id, v.vonal_nev || '/' || j._id AS jarat_nev, j.indulas, j.id_nyomvonal AS id_menetido, ny.nev AS nyomvonal_nev, '' AS kozlekedesi_jel,
 j.id_nyomvonal, v.volan_id, v.vonal_nev, date('now', 'localtime', n.eltolas || ' days') AS datum, ny.irany, '' AS jelzes, v.jarmu_tipus_id, j.alacsony_padlos
 FROM jarat j JOIN nyomvonal ny ON ny._id = j.id_nyomvonal JOIN vonal v ON v._id = ny.vonal_id, nap n;
CREATE VIEW v_jarat_megallok AS SELECT j._id * 100 + nm.sorrend AS _id, j._id AS jarat_id, nm.km AS megallo_km,
 nm.menetido - ifnull((SELECT p.menetido FROM nyomvonal_megallo p WHERE p.id_nyomvonal = nm.id_nyomvonal AND p.sorrend = nm.sorrend - 1), 0) AS menetido,
 nm.menetido AS osszegzett_menetido, nm.km AS nyomvonal_km, m.nev AS foldhely_nev,
 j.id_nyomvonal AS id_menetido, k.longitude, k.latitude, k._id AS id_kocsiallas, ny.irany, nm.sorrend, k.volan_id, CAST(k.kocsiallas_szam AS INTEGER) AS kocsiallas_szam
 FROM jarat j JOIN nyomvonal ny ON ny._id = j.id_nyomvonal JOIN nyomvonal_megallo nm ON nm.id_nyomvonal = j.id_nyomvonal
 JOIN kocsiallas k ON k._id = nm.id_kocsiallas JOIN megallo m ON m._id = k.id_foldhely;
CREATE VIEW v_nyomvonal_koordinatak AS SELECT nm.id_nyomvonal * 100 + nm.sorrend AS _id, k.latitude, k.longitude, k.volan_id, nm.sorrend AS szakasz_sorrend, 0 AS szakasz_pont_sorrend, nm.id_nyomvonal
 FROM nyomvonal_megallo nm JOIN kocsiallas k ON k._id = nm.id_kocsiallas;
CREATE VIEW v_megallok AS SELECT _id, nev, megnevezes, latitude, longitude, sorrend, volan_id FROM megallo;
CREATE VIEW v_kocsiallasok AS SELECT k._id AS _id, k.id_foldhely, m.nev AS foldhely_nev, k.longitude, k.latitude, k.altitude, k.kocsiallas_szam, k.volan_id, k.irany
 FROM kocsiallas k JOIN megallo m ON m._id = k.id_foldhely;
CREATE VIEW v_kozeli_hely_reszletek AS SELECT * FROM hely;
CREATE VIEW v_kozeli_helyek_navig AS SELECT h._id AS _id, h.hely_nev, h.hely_tipus_id, h.poi_tipus_id, ht.description AS hely_tipus_nev, ht.ikon AS hely_tipus_ikon, h.volan_id,
 h.gps_longitude, h.gps_latitude, h.gps_altitude FROM hely h JOIN hely_tipus ht ON ht._id = h.hely_tipus_id;
CREATE VIEW v_hely_tipusok AS SELECT _id, name, description FROM hely_tipus;
CREATE VIEW v_poi_tipusok AS SELECT _id, name, icon FROM poi_tipus;
CREATE VIEW v_menetido AS SELECT nm.id_nyomvonal * 100 + nm.sorrend AS _id, nm.sorrend, nm.id_kocsiallas,
 nm.menetido - ifnull((SELECT p.menetido FROM nyomvonal_megallo p WHERE p.id_nyomvonal = nm.id_nyomvonal AND p.sorrend = nm.sorrend - 1), 0) AS menet_ido,
 nm.menetido AS osszegzett_menetido, 53 AS volan_id FROM nyomvonal_megallo nm;
CREATE VIEW v_vonal_nyomvonal AS SELECT _id FROM nyomvonal;
CREATE VIEW v_prirera_offline_alter AS SELECT jm._id AS _id, j.vonal_nev, j.nyomvonal_nev, datetime(j.datum || ' ' || j.indulas, jm.osszegzett_menetido || ' minutes') AS menetrendi_erkezes,
 j.alacsony_padlos AS alacsony_tipus, j.jarmu_tipus_id, j.id_nyomvonal AS nyomvonal_id, j._id AS jarat_id,
 (strftime('%s', j.datum || ' ' || j.indulas, jm.osszegzett_menetido || ' minutes') - strftime('%s', 'now', 'localtime')) / 60 AS menetrendi_varakozas_perc,
 strftime('%s', j.datum || ' ' || j.indulas, jm.osszegzett_menetido || ' minutes') - strftime('%s', 'now', 'localtime') AS menetrendi_varakozas_masodperc,
 0 AS megalloban, jm.foldhely_nev AS megallo_nev, jm.id_kocsiallas AS kocsiallas_id, j.volan_id
 FROM v_jaratok j JOIN v_jarat_megallok jm ON jm.jarat_id = j._id WHERE j.datum = date('now', 'localtime');
-- The transit data model the offline departures query (SmartInfoLocalProvider) reads, as views over
-- the same rows: journey pattern = service pattern = timing pattern = route; point = platform.
CREATE VIEW vehicle_journeys AS SELECT j._id AS ref_vehicle_journey_id, j.id_nyomvonal AS id_journey_pattern, j.indulas AS departure, 53 AS id_operator, 1 AS id_timetable_version, 1 AS id_day_type_basic FROM jarat j;
CREATE VIEW journey_patterns AS SELECT _id AS id_journey_pattern, _id AS id_route, _id AS id_service_pattern, _id AS id_timing_pattern FROM nyomvonal;
CREATE VIEW routes AS SELECT _id AS id_route, 1 AS id_timetable_version, vonal_id AS id_line, nev AS name, irany AS note FROM nyomvonal;
CREATE VIEW timetable_versions AS SELECT 1 AS id_timetable_version, min(date('now', 'localtime', eltolas || ' days')) AS validity_start, max(date('now', 'localtime', eltolas || ' days')) AS validity_end FROM nap;
CREATE VIEW network_versions AS SELECT 1 AS id_network_version, validity_start, validity_end FROM timetable_versions;
CREATE VIEW lines AS SELECT _id AS id_line, 1 AS id_timetable_version, jarmu_tipus_id AS id_vehicle_type, vonal_nev AS name FROM vonal;
CREATE VIEW service_patterns AS SELECT _id AS id_service_pattern, _id AS ref_service_pattern_id FROM nyomvonal;
CREATE VIEW stop_points_in_service_patterns AS SELECT id_nyomvonal AS id_service_pattern, id_kocsiallas AS id_point FROM nyomvonal_megallo;
CREATE VIEW stop_points AS SELECT _id AS id_point, CAST(kocsiallas_szam AS INTEGER) AS number, kocsiallas_szam || '. kocsiállás' AS note FROM kocsiallas;
CREATE VIEW timing_patterns AS SELECT _id AS id_timing_pattern FROM nyomvonal;
CREATE VIEW timing_points_in_timing_patterns AS SELECT id_nyomvonal AS id_timing_pattern, id_kocsiallas AS id_point, menetido AS duration_from_start FROM nyomvonal_megallo;
CREATE VIEW timing_points AS SELECT _id AS id_point FROM kocsiallas;
CREATE VIEW points AS SELECT k._id AS id_point, m.nev AS name, k._id AS ref_point_id, 1 AS id_network_version FROM kocsiallas k JOIN megallo m ON m._id = k.id_foldhely;
CREATE VIEW locations AS SELECT _id AS id_point FROM kocsiallas;
-- Every run belongs to one schedule version (1) that runs on every day of nap.
CREATE VIEW big_mistake AS SELECT _id AS ref_vehicle_journey_id, 1 AS ref_fordaverzio_id FROM jarat;
CREATE VIEW operating_days AS SELECT eltolas + 100 AS id_operating_day, 1 AS ref_fordaverzio_id, date('now', 'localtime', eltolas || ' days') AS datum FROM nap;
CREATE VIEW operating_day_types_basic AS SELECT id_operating_day, 1 AS id_day_type_basic FROM operating_days;
