#!/usr/bin/env python3
"""Stand-in for the transit API server and the geocoding service that the app calls, which can't
be had here. A small working replacement: every answer is computed from the data file and the
request.

    python3 stubs/server.py [PORT] [DATA_FILE]     (defaults: 18080, stubs/transit-data.json)

The app reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so a
request path may be a whole URL; only its path and query are read.

Transit API (under /v1/), each JSON reply with "status": "success", or another status and a
"description" for an unknown id:
  stops                            all stops
  stops/{id or naptan}             one stop
  stops/{id},{id}...?forcelist=1   the stops in the order given (unknown ids are left out)
  stops?lnglat={lng},{lat}&radius={r}  the stops within r kilometres, nearest first
  stops/{id}/routes[?journeys=N]   each route at the stop with its next N departures (default 3)
  routes                           all routes
  routes?search=a,b                routes whose name or descriptions hold every word, ignoring case
  routes/{id}/stops                the route's stops in order
  routes/{id}/journeys[?time=T]    the next journeys not yet finished at T (Unix seconds, default
                                   now), each stop with time "HH:MM" and time_to in minutes
  journeys/{id}                    the journey's stops: id, stop, next, time (minutes of the day)
  tweets.php                       a JSON array of strings
  images/{name}                    a plain placeholder PNG, as the data's "images" describe it
Geocoding: /maps/api/geocode/json?address=TEXT matches TEXT, ignoring case, against the data's
places and stop localities.

Times come from each route's schedule: journeys leave the first stop from "first" to "last" every
"headway" minutes, every day, and reach each stop the given minutes after they leave.
"""
import json
import math
import os
import struct
import sys
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DAY = 24 * 60
MAX_JOURNEYS = 5
DEFAULT_DEPARTURES = 3

DATA = {}


def minutes(hhmm):
    hours, mins = hhmm.split(':')
    return int(hours) * 60 + int(mins)


def clock(mins):
    return '%02d:%02d' % ((mins % DAY) // 60, mins % 60)


def now_minutes(epoch=None):
    t = time.localtime(epoch)
    return t.tm_hour * 60 + t.tm_min + t.tm_sec / 60.0


def error(description, status='error'):
    return {'status': status, 'description': description}


def success(**fields):
    return dict(status='success', **fields)


def stop_by_key(key):
    for stop in DATA['stops']:
        if key in (stop['id'], stop['naptan']):
            return stop
    return None


def route_by_id(route_id):
    for route in DATA['routes']:
        if route['id'] == route_id:
            return route
    return None


def route_json(route):
    """The route as the app reads it: the schedule stays here and the brand is spelled out."""
    out = {k: v for k, v in route.items() if k not in ('schedule', 'brand')}
    if route.get('brand'):
        out['brand'] = DATA['brands'][route['brand']]
    return out


def daily_starts(route):
    """The minutes of the day at which journeys leave the first stop."""
    s = route['schedule']
    return range(minutes(s['first']), minutes(s['last']) + 1, s['headway'])


def starts(route, around):
    """Departure minutes from the first stop, on the day before, of and after 'around'."""
    day = int(around // DAY) * DAY
    return [day + offset + m for offset in (-DAY, 0, DAY) for m in daily_starts(route)]


def journey_id(route, start):
    for alias, journey in DATA.get('journeys', {}).items():
        if journey['route'] == route['id'] and minutes(journey['start']) == start % DAY:
            return alias
    return '%s-%s' % (route['id'], clock(start).replace(':', ''))


def find_journey(jid):
    """The route and the start minute that a journey id names."""
    if jid in DATA.get('journeys', {}):
        journey = DATA['journeys'][jid]
        return route_by_id(journey['route']), minutes(journey['start'])
    route_id, _, hhmm = jid.rpartition('-')
    route = route_by_id(route_id)
    if route is None or len(hhmm) != 4 or not hhmm.isdigit():
        return None, None
    start = minutes(hhmm[:2] + ':' + hhmm[2:])
    return (route, start) if start in daily_starts(route) else (None, None)


def distance_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def stops_reply(parts, query):
    if not parts:
        if 'lnglat' in query:
            lng, lat = (float(v) for v in query['lnglat'].split(','))
            radius = float(query.get('radius', 10))
            near = [(distance_km(lat, lng, s['latitude'], s['longitude']), i, s) for i, s in enumerate(DATA['stops'])]
            return success(stops=[s for d, i, s in sorted(near) if d <= radius])
        return success(stops=DATA['stops'])
    keys = parts[0].split(',')
    if len(parts) == 1 and (len(keys) > 1 or 'forcelist' in query):
        return success(stops=[s for s in (stop_by_key(k) for k in keys) if s])
    stop = stop_by_key(parts[0])
    if stop is None:
        return error('No stop with id or naptan %s' % parts[0])
    if len(parts) == 1:
        return success(stop=stop)
    if parts[1:] == ['routes']:
        return success(routes=stop_routes(stop, int(query.get('journeys', DEFAULT_DEPARTURES)), now_minutes()))
    return None


def stop_routes(stop, count, now):
    routes = []
    for route in DATA['routes']:
        stops = route['schedule']['stops']
        if not any(sid == stop['id'] for sid, _ in stops):
            continue
        last = stop_by_key(stops[-1][0])
        offsets = [o for sid, o in stops[:-1] if sid == stop['id']]
        times = sorted(start + o for start in starts(route, now) for o in offsets[:1] if start + o >= now)[:count]
        routes.append({
            'route': {'stopID': stop['id'], 'name': route['name'], 'direction': route['direction']},
            'times': [{'destination': {'name': last['name'], 'stopID': last['id']}, 'time': clock(t), 'time_to': round(t - now, 1)} for t in times],
        })
    return routes


def routes_reply(parts, query):
    if not parts:
        if 'search' in query:
            words = [w.lower() for w in query['search'].split(',') if w.strip()]
            found = [r for r in DATA['routes'] if words and all(
                w in ' '.join((r['name'], r['description'], r['long_description'])).lower() for w in words)]
            return success(routes=[route_json(r) for r in found])
        return success(routes=[route_json(r) for r in DATA['routes']])
    route = route_by_id(parts[0])
    if route is None:
        return error('No route with id %s' % parts[0])
    stops = [stop_by_key(sid) for sid, _ in route['schedule']['stops']]
    if parts[1:] == ['stops']:
        return success(stops=stops)
    if parts[1:] == ['journeys']:
        now = now_minutes(int(query['time']) if 'time' in query else None)
        last_offset = route['schedule']['stops'][-1][1]
        upcoming = [s for s in starts(route, now) if s + last_offset >= now][:MAX_JOURNEYS]
        return success(
            journeys=[{'id': journey_id(route, start), 'times': [
                {'stop_id': sid, 'stop_name': stop_by_key(sid)['name'], 'time': clock(start + o), 'time_to': int(math.floor(start + o - now))}
                for sid, o in route['schedule']['stops']]} for start in upcoming],
            stops=[{'id': s['id'], 'name': s['name']} for s in stops])
    return None


def journeys_reply(parts, query):
    route, start = find_journey(parts[0]) if len(parts) == 1 else (None, None)
    if route is None:
        return error('No journey with id %s' % '/'.join(parts))
    stops = route['schedule']['stops']
    return success(journey=[{'id': parts[0], 'stop': sid, 'next': stops[i + 1][0] if i + 1 < len(stops) else '', 'time': start + o}
                            for i, (sid, o) in enumerate(stops)])


def geocode_reply(query):
    text = query.get('address', '').strip().lower()
    candidates = [(p['name'], p['latitude'], p['longitude']) for p in DATA['places']]
    for s in DATA['stops']:
        if s['locality'] not in [c[0] for c in candidates]:
            candidates.append((s['locality'], s['latitude'], s['longitude']))
    found = [c for c in candidates if text and text in c[0].lower()]
    return {'status': 'OK' if found else 'ZERO_RESULTS', 'results': [
        {'formatted_address': name + ', UK', 'geometry': {'location': {'lat': lat, 'lng': lng}}} for name, lat, lng in found]}


def png(width, height, colour):
    rgb = bytes(int(colour[i:i + 2], 16) for i in (1, 3, 5))
    raw = b''.join(b'\x00' + rgb * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        parts = [p for p in url.path.split('/') if p]
        if parts[:1] == ['v1'] and parts[1:2] == ['images'] and len(parts) == 3 and parts[2] in DATA['images']:
            image = DATA['images'][parts[2]]
            return self.send(200, png(image['width'], image['height'], image['colour']), 'image/png')
        if parts == ['maps', 'api', 'geocode', 'json']:
            return self.send_json(geocode_reply(query))
        reply = None
        if parts[:1] == ['v1'] and len(parts) > 1:
            if parts[1] == 'tweets.php':
                reply = DATA['tweets']
            elif parts[1] in ('stops', 'routes', 'journeys'):
                handler = {'stops': stops_reply, 'routes': routes_reply, 'journeys': journeys_reply}[parts[1]]
                reply = handler(parts[2:], query) if (parts[2:] or parts[1] != 'journeys') else None
        if reply is None:
            return self.send_json(error('Unknown request %s' % url.path), 404)
        self.send_json(reply)

    def send_json(self, reply, code=200):
        self.send(code, json.dumps(reply).encode(), 'application/json')

    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'transit-data.json')
    with open(path) as f:
        DATA.update(json.load(f))
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()


if __name__ == '__main__':
    main()
