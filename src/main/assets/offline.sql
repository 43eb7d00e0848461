CREATE TABLE line (_id INTEGER PRIMARY KEY, name TEXT, detail TEXT, vehicle_type INTEGER);
CREATE TABLE station (_id INTEGER PRIMARY KEY, name TEXT, number INTEGER);
CREATE TABLE sytevik (_id INTEGER PRIMARY KEY, name TEXT, poi_type INTEGER);
CREATE TABLE navplan (_id INTEGER PRIMARY KEY, name TEXT, point_a_name TEXT, point_a_lat REAL,
 point_a_long REAL, point_b_name TEXT, point_b_lat REAL, point_b_long REAL, walk_only INTEGER,
 bus INTEGER, tram INTEGER, trolley INTEGER, low_flow INTEGER, arrive_depart_now_start INTEGER,
 attrib INTEGER);
