#!/usr/bin/env python3
"""Builds src/main/assets/databases/geoid-corrections.db, the geoid heights that
Databases/GeoidCorrectionDatabase looks up (table mappings, integer-degree keys).

Input: the EGM96 15' grid in NOAA .gtx form, as Debian's proj-data ships it
(/usr/share/proj/egm96_15.gtx): a 40-byte big-endian header (south latitude, west
longitude, latitude step, longitude step as doubles; rows, columns as int32), then
rows of big-endian float32 heights in metres, south to north, west to east.
Usage: python3 tools/geoid_db.py [grid.gtx] [out.db]
"""
import os
import sqlite3
import struct
import sys

grid = sys.argv[1] if len(sys.argv) > 1 else '/usr/share/proj/egm96_15.gtx'
out = sys.argv[2] if len(sys.argv) > 2 else os.path.join(
    os.path.dirname(__file__), '..', 'src', 'main', 'assets', 'databases', 'geoid-corrections.db')

with open(grid, 'rb') as f:
    lat0, lon0, dlat, dlon, rows, cols = struct.unpack('>4d2i', f.read(40))
    data = f.read()


def height(lat, lon):
    r = round((lat - lat0) / dlat)
    c = round(((lon - lon0) % 360) / dlon) % cols
    return struct.unpack_from('>f', data, (r * cols + c) * 4)[0]


if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute('CREATE TABLE mappings (latitude INTEGER NOT NULL, longitude INTEGER NOT NULL, '
           'geoid_height REAL NOT NULL, PRIMARY KEY (latitude, longitude)) WITHOUT ROWID')
db.executemany('INSERT INTO mappings VALUES (?, ?, ?)',
               ((lat, lon, round(height(lat, lon), 2))
                for lat in range(-90, 91) for lon in range(-180, 180)))
db.execute('PRAGMA user_version = 1')
db.commit()
db.execute('VACUUM')
db.close()
