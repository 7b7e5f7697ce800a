#!/usr/bin/env python3
"""Stand-in for the measure app's HTTP API server, for runs on loopback.

It loads its data at start from a JSON file (data.json beside it), keeps everything in memory, answers the
app's endpoints from that data (filtered by the request's parameters, paged by last_id, only rows newer than
timestamp), keeps what the app uploads, serves stored files by URL, and the statistics in their plainest form.

    python3 stubs/server/server.py --port 8765 --data stubs/server/data.json

Every answer is the envelope {"result": 0, "message": "", "timestamp": <now, seconds>, "data": {...}};
result != 0 is a business error (bad password ...). Calls other than login, enterprise_user and log/report
must carry the token handed out by login, else the answer is HTTP 401. Python 3 standard library only.
"""
import argparse
import email.parser
import email.policy
import hashlib
import html
import json
import math
import os
import re
import secrets
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PAGE_SIZE = 100
STAT_PAGE_SIZE = 20
# Tables kept by uuid; they get a server-side "id" for paging.
UUID_TABLES = ("zone_results", "issues", "issue_logs")


class ApiError(Exception):
    """A business error: HTTP 200 with result != 0 and the message for the user."""

    def __init__(self, message, result=1):
        Exception.__init__(self, message)
        self.result = result


class Unauthorized(Exception):
    """No valid token: HTTP 401."""


def now():
    return int(time.time())


def num(params, name, default=0):
    """An integer parameter; "null", empty or missing give default."""
    try:
        return int(float(params.get(name, "")))
    except ValueError:
        return default


def id_list(text):
    return [int(s) for s in (text or "").split(",") if s.strip().lstrip("-").isdigit()]


def newer(rows, ts, field="update_at"):
    """Rows with field > ts; ts <= 0 means every row."""
    return [r for r in rows if ts <= 0 or (r.get(field) or 0) > ts]


def public(row):
    return {k: v for k, v in row.items() if k != "password"}


def page(rows, last_id, size):
    """One page of rows ordered by id after last_id, and the next cursor (0 = last page)."""
    rows = sorted((r for r in rows if r["id"] > last_id), key=lambda r: r["id"])
    chunk = rows[:size]
    return [public(r) for r in chunk], (chunk[-1]["id"] if len(rows) > size else 0)


def fmt_time(seconds):
    return time.strftime("%Y-%m-%d %H:%M", time.localtime(seconds)) if seconds and seconds > 0 else ""


class Store:
    """All data in memory, loaded from the JSON file; uploads are added here."""

    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            self.db = json.load(f)
        self.lock = threading.RLock()
        self.tokens = {}
        self.custom_logs = []
        self.files = {}
        self.refused = set()
        base = os.path.dirname(os.path.abspath(path))
        for entry in self.db.get("files", []):
            with open(os.path.join(base, entry["path"]), "rb") as f:
                content = f.read()
            if hashlib.md5(content).hexdigest() != entry["md5"]:
                print("warning: md5 of %s is not %s" % (entry["path"], entry["md5"]), file=sys.stderr)
            self.files[entry["md5"]] = content
        for table in UUID_TABLES:
            for i, row in enumerate(self.t(table)):
                row.setdefault("id", i + 1)
        for result in self.t("zone_results"):
            self.score(result)

    def t(self, table):
        return self.db.setdefault(table, [])

    def find(self, table, key, value):
        for row in self.t(table):
            if row.get(key) == value:
                return row
        return None

    def next_id(self, table):
        return max([r["id"] for r in self.t(table)] + [0]) + 1

    def user_of(self, token):
        user_id = self.tokens.get(token)
        if user_id is None:
            raise Unauthorized()
        return self.find("users", "id", user_id)

    def area_path_and_id(self, area_id):
        area = self.find("areas", "id", area_id)
        return area["path"] + str(area_id) + "/" if area else ""

    def category_path_and_key(self, key):
        category = self.find("categories", "key", key)
        return category["path"] + key + "/" if category else ""

    def squad_of(self, task_id, user_id):
        for su in self.t("squad_users"):
            if su["task_id"] == task_id and su["user_id"] == user_id and not su.get("delete_at"):
                return su["squad_id"]
        return 0

    def score(self, result):
        """Scores a result as the rule's formula does: a value (less the design value where one is
        required) passes inside the formula's RANGES entry for its point; seq holds 1/0 per value."""
        rule = self.find("rules", "id", result.get("rule_id"))
        match = re.search(r"var RANGES = (\{.*?\});", rule["formula"] if rule else "")
        ranges = json.loads(match.group(1)) if match else {}
        ok_all = total_all = 0
        for group in result.get("data") or []:
            ok_g = total_g = 0
            for point in group.get("data") or []:
                limits = ranges.get(point.get("key"))
                if limits is None:
                    continue
                seq, ok, total = "", 0, 0
                for value in (point.get("data") or "").split(","):
                    if value == "":
                        continue
                    try:
                        v = float(value)
                    except ValueError:
                        v = float("nan")
                    if point.get("design_value_reqd") and point.get("design_value") is not None:
                        v -= point["design_value"]
                    passed = limits[0] <= v <= limits[1]
                    seq += "1" if passed else "0"
                    total += 1
                    ok += 1 if passed else 0
                point.update(ok_total=ok, total=total, seq=seq)
                ok_g += ok
                total_g += total
            group["score"] = math.floor(ok_g * 10000 / total_g + 0.5) / 100 if total_g else 0
            ok_all += ok_g
            total_all += total_g
        result["ok_total"] = ok_all
        result["total"] = total_all
        result["score"] = math.floor(ok_all * 10000 / total_all + 0.5) / 100 if total_all else 0


# ---------------------------------------------------------------------------------------------
# Endpoints: each takes (store, params, user, handler) and returns the envelope's data.

def login(s, p, user, h):
    for u in s.t("users"):
        if u.get("username") == p.get("username") and not u.get("delete_at"):
            if u.get("password") != p.get("password"):
                break
            token = secrets.token_hex(16)
            s.tokens[token] = u["id"]
            return {"user": {k: u[k] for k in ("id", "real_name", "update_at", "delete_at")}, "token": token}
    raise ApiError("用户名或密码错误")


def logout(s, p, user, h):
    s.tokens.pop(p.get("token"), None)
    return {}


def change_password(s, p, user, h):
    if p.get("password") != user["password"]:
        raise ApiError("原密码错误")
    if not p.get("new_password") or p.get("new_password") != p.get("new_password_confirm"):
        raise ApiError("两次输入的新密码不一致")
    user["password"] = p["new_password"]
    return {}


def enterprise_user(s, p, user, h):
    own = "http://" + h.headers.get("Host", "%s:%d" % h.server.server_address[:2])
    return {"items": [{"enterprise_id": e["enterprise_id"], "server_url": e.get("server_url") or own}
                      for e in s.t("enterprises")]}


def teams_and_projects(s, p, user, h):
    projects = [r for r in s.t("projects") if r["id"] in user.get("project_ids", [])]
    team_ids = set()
    for project in projects:
        team = s.find("teams", "id", project["team_id"])
        while team and team["id"] not in team_ids:
            team_ids.add(team["id"])
            team = s.find("teams", "id", team["parent_team_id"])
    return {"projects": projects, "teams": [r for r in s.t("teams") if r["id"] in team_ids]}


def my_task(s, p, user, h):
    mine = {r["task_id"] for r in s.t("squad_users") + s.t("repairers") if r["user_id"] == user["id"]}
    return {"measure_list": [r for r in s.t("tasks") if r["project_id"] == num(p, "project_id") and r["id"] in mine]}


def members(s, p, user, h):
    ids = set(id_list(p.get("project_id")))
    return {"user_info_list": [public(u) for u in s.t("users") if ids & set(u.get("project_ids", []))]}


def by_task(table):
    return lambda s, p: newer([r for r in s.t(table) if r["list_id"] == num(p, "list_id")], num(p, "timestamp"))


def by_project(table):
    return lambda s, p: newer([r for r in s.t(table) if r["project_id"] == num(p, "project_id")], num(p, "timestamp"))


def paged(rows_of, list_key):
    def endpoint(s, p, user, h):
        rows, last_id = page(rows_of(s, p), num(p, "last_id"), h.server.page_size)
        return {list_key: rows, "last_id": last_id}
    return endpoint


def total(rows_of):
    return lambda s, p, user, h: {"total": len(rows_of(s, p))}


def squad_and_repairer(s, p, user, h):
    task_id, ts = num(p, "list_id"), num(p, "timestamp")
    rows = lambda table: newer([r for r in s.t(table) if r["task_id"] == task_id], ts)
    return {"squad_list": rows("squads"), "squad_user_list": rows("squad_users"), "repairer_list": rows("repairers")}


def category(s, p, user, h):
    ids = set(id_list(p.get("team_ids")))
    return {"category_list": [r for r in s.t("categories") if r["team_id"] in ids]}


def area_v2(s, p, user, h):
    return {"area": by_project("areas")(s, p)}


def check_item_attachment(s, p, user, h):
    rows = [r for r in s.t("check_item_attachments") if r["team_id"] == num(p, "team_id")
            and r.get("category_cls", num(p, "category_cls")) == num(p, "category_cls")]
    return {"attachment_list": newer(rows, num(p, "timestamp"))}


def measure_rule(s, p, user, h):
    keys = set((p.get("category_keys") or "").split(","))
    return {"rule_list": [r for r in s.t("rules") if r["category_key"] in keys]}


def fixing_preset(s, p, user, h):
    return {"items": [r for r in s.t("fixing_presets") if r["project_id"] == num(p, "project_id")]}


def setting(s, p, user, h):
    ts, projects, teams = num(p, "timestamp"), set(id_list(p.get("project_id"))), set(id_list(p.get("team_id")))
    return {"project_setting_list": newer([r for r in s.t("project_settings") if r["project_id"] in projects], ts, "updated"),
            "team_setting_list": newer([r for r in s.t("team_settings") if r["team_id"] in teams], ts, "updated"),
            "timestamp": now()}


def report(apply):
    """Upload endpoints: data is a JSON list; each item is stored, or listed in dropped with a reason."""
    def endpoint(s, p, user, h):
        dropped = []
        for item in json.loads(p.get("data") or "[]"):
            reason = apply(s, item, p, now())
            if reason:
                dropped.append({"uuid": item.get("uuid"), "reason_type": 1, "reason": reason})
        return {"dropped": dropped}
    return endpoint


def put_region(s, item, p, t):
    region = s.find("regions", "uuid", item["uuid"])
    if region is None:
        index = max([r.get("region_index") or 0 for r in s.t("regions") if r["area_id"] == item["area_id"]] + [0]) + 1
        region = {"id": s.next_id("regions"), "uuid": item["uuid"], "region_index": index, "rel_id": 0, "src_type": 2,
                  "delete_at": 0}
        s.t("regions").append(region)
    region.update(project_id=item["project_id"], area_id=item["area_id"], drawing_md5=item.get("drawing_md5") or "",
                  polygon=item.get("polygon") or "", update_at=t)


def put_zone(s, item, p, t):
    region = s.find("regions", "uuid", item.get("region_uuid"))
    if region is None:
        return "区域不存在"
    zone = s.find("zones", "uuid", item["uuid"])
    if zone is None:
        zone = {"id": s.next_id("zones"), "uuid": item["uuid"], "finish_status": 0, "close_status": 1, "src_type": 2,
                "delete_at": 0}
        s.t("zones").append(zone)
    zone.update(project_id=item["project_id"], list_id=item["list_id"], region_uuid=region["uuid"],
                area_id=region["area_id"], area_path_and_id=s.area_path_and_id(region["area_id"]),
                category_key=item["category_key"], category_path_and_key=s.category_path_and_key(item["category_key"]),
                update_at=t)


def put_zone_result(s, item, p, t):
    zone = s.find("zones", "uuid", item.get("zone_uuid"))
    if zone is None:
        return "测区不存在"
    # Another member's result for the zone and squad under another uuid: the app measures only zones it holds no
    # squad result for, so this one came after its download (changed elsewhere). Refused once; sent again (the user
    # chose 上传 in the conflict list) it is taken and replaces the other.
    mine = {g.get("recorder_id") for g in item.get("data") or []}
    others = [r for r in s.t("zone_results") if r["zone_uuid"] == zone["uuid"] and r["uuid"] != item["uuid"]
              and r.get("squad_id") == (item.get("squad_id") or 0) and not r.get("delete_at")]
    members = {g.get("recorder_id") for r in others for g in r.get("data") or []} - mine
    others = [r for r in others if {g.get("recorder_id") for g in r.get("data") or []} & members]
    if others and item["uuid"] not in s.refused:
        s.refused.add(item["uuid"])
        names = sorted((s.find("users", "id", m) or {}).get("real_name", "") for m in members)
        return "%s已上传该测区的测量数据" % "、".join(names)
    for other in others:
        other.update(delete_at=t, update_at=t)
    result = s.find("zone_results", "uuid", item["uuid"])
    if result is None:
        result = {"id": s.next_id("zone_results"), "uuid": item["uuid"], "delete_at": 0}
        s.t("zone_results").append(result)
    result.update(project_id=item["project_id"], list_id=item["list_id"], zone_uuid=zone["uuid"],
                  region_uuid=zone["region_uuid"], area_id=zone["area_id"], area_path_and_id=zone["area_path_and_id"],
                  category_key=zone["category_key"], category_path_and_key=zone["category_path_and_key"],
                  squad_id=item.get("squad_id") or 0, rule_id=item.get("rule_id") or 0, data=item.get("data") or [],
                  update_at=t)
    s.score(result)
    if zone["finish_status"] != 1:
        zone.update(finish_status=1, update_at=t)


def put_issue_log(s, log, p, t):
    """Stores one issue log and applies it to its issue (creating the issue from its first log).
    As in the app's logs, -1 (or an empty drawing) in a later log means the field did not change."""
    issue = s.find("issues", "uuid", log.get("issue_uuid"))
    first = issue is None
    created = log.get("client_create_at") or t
    if first:
        zone = s.find("zones", "uuid", log.get("zone_uuid")) or {}
        issue = {"id": s.next_id("issues"), "uuid": log["issue_uuid"], "project_id": num(p, "project_id"),
                 "list_id": log.get("list_id"), "zone_uuid": log.get("zone_uuid") or "",
                 "region_uuid": zone.get("region_uuid", ""), "squad_id": s.squad_of(log.get("list_id"), log.get("sender_id")),
                 "sender_id": log.get("sender_id") or 0, "repairer_id": 0, "area_id": 0, "area_path_and_id": "",
                 "category_key": log.get("category_key") or "",
                 "category_path_and_key": s.category_path_and_key(log.get("category_key")),
                 "typ": 0, "status": 0, "plan_end_on": 0, "end_on": 0, "drawing_md5": "", "pos_x": 0, "pos_y": 0,
                 "desc": log.get("desc") or "", "condition": 0, "attachment_md5_list": log.get("attachment_md5_list") or "",
                 "last_assigner": 0, "last_assigner_at": 0, "destroy_user": 0, "destroy_at": 0, "close_user": 0,
                 "close_time": 0, "client_create_at": created, "delete_at": 0}
        s.t("issues").append(issue)
    for field in ("typ", "status", "repairer_id", "plan_end_on", "end_on", "condition", "area_id", "pos_x", "pos_y"):
        if log.get(field) is not None and (first or log[field] != -1):
            issue[field] = log[field]
    if log.get("drawing_md5"):
        issue["drawing_md5"] = log["drawing_md5"]
    if log.get("repairer_id") not in (None, -1):
        issue.update(last_assigner=log.get("sender_id") or 0, last_assigner_at=created)
    if log.get("close_status") == 2:
        issue.update(close_user=log.get("close_user") or 0, close_time=created)
    elif log.get("close_status") == 1 and not first:
        issue.update(close_user=0, close_time=0)
    issue.update(area_path_and_id=s.area_path_and_id(issue["area_id"]), update_at=t)
    row = s.find("issue_logs", "uuid", log["uuid"])
    if row is None:
        row = {"id": s.next_id("issue_logs"), "uuid": log["uuid"], "delete_at": 0}
        s.t("issue_logs").append(row)
    for field in ("list_id", "zone_uuid", "issue_uuid", "sender_id", "desc", "typ", "status", "attachment_md5_list",
                  "plan_end_on", "end_on", "repairer_id", "condition", "drawing_md5", "pos_x", "pos_y", "area_id",
                  "close_status", "close_user", "check_status"):
        value = log.get(field)
        row[field] = value if value is not None else ("" if field in ("desc", "attachment_md5_list", "drawing_md5") else 0)
    row.update(close_time=created if log.get("close_status") == 2 else 0, client_create_at=created, update_at=t)


def file_upload(s, p, user, h):
    content = p.get("userfile")
    if not p.get("md5") or content is None:
        raise ApiError("缺少文件")
    s.files[p["md5"]] = content
    return {}


def file_url(h, md5):
    return "http://%s/files/%s" % (h.headers.get("Host", "%s:%d" % h.server.server_address[:2]), md5)


def file_download(s, p, user, h):
    md5s = [m for m in (p.get("md5_list") or "").split(",") if m in s.files]
    return {"url_list": [{"md5": m, "path": [file_url(h, m)]} for m in md5s]}


def log_report(s, p, user, h):
    entry = {k: v for k, v in p.items() if k != "userfile"}
    if isinstance(p.get("userfile"), bytes):
        entry["file_size"] = len(p["userfile"])
    s.custom_logs.append(entry)
    return {}


# ---------------------------------------------------------------------------------------------
# Statistics: /gapi/v3/stat_measure/api_area takes a GraphQL-like query; only its root call, alias
# and arguments are read, and every field the app may ask for is answered.

def issue_bucket(issue, t):
    """(timing, state) of an issue: overdue/intime/notset and ToAssign/ToReform/ToCheck/Checked."""
    closed = (issue.get("close_user") or 0) > 0
    state = "Checked" if closed or issue["status"] == 4 else \
        {1: "ToAssign", 2: "ToReform", 3: "ToCheck"}.get(issue["status"], "ToAssign")
    plan = issue.get("plan_end_on") or 0
    if plan <= 0:
        return "notset", state
    done = issue.get("end_on") or issue.get("close_time") or 0
    late = (done > plan) if state == "Checked" else (t > plan)
    return ("overdue" if late else "intime"), state


def stat_scope(s, proj, area_id, squad_id, category_key):
    def keep(row):
        return (row["project_id"] == proj and not row.get("delete_at")
                and (area_id is None or "/%d/" % area_id in (row.get("area_path_and_id") or ""))
                and (not category_key or "/%s/" % category_key in (row.get("category_path_and_key") or ""))
                and (squad_id is None or "squad_id" not in row or row["squad_id"] == squad_id))
    zones = [z for z in s.t("zones") if keep(z)]
    results = [r for r in s.t("zone_results") if keep(r)]
    issues = [i for i in s.t("issues") if keep(i)]
    return zones, results, issues


def stat_info(s, a):
    proj, squad, key, t = int(a.get("projId", 0)), a.get("squadId"), a.get("categoryKey"), now()
    squad = int(squad) if squad else None
    out = []
    for area_id in id_list(a.get("areaIds")) or [None]:
        zones, results, issues = stat_scope(s, proj, area_id, squad, key)
        finished = {r["zone_uuid"] for r in results if r.get("data")}
        info = {"areaId": area_id, "projId": proj, "squadId": squad or 0, "categoryKey": key or "",
                "categoryName": (s.find("categories", "key", key) or {}).get("name", ""),
                "totalZoneCount": len(zones), "finishedZoneCount": len([z for z in zones if z["uuid"] in finished]),
                "issueZoneCount": len({i["zone_uuid"] for i in issues}), "issueCount": len(issues)}
        for timing in ("overdue", "intime", "notset"):
            for state in ("ToAssign", "ToReform", "ToCheck", "Checked"):
                info[timing + state] = len([i for i in issues if issue_bucket(i, t) == (timing, state)])
        out.append(info)
    return out


def stat_area(s, a, func):
    proj = int(a.get("projId", 0))
    areas = [r for r in s.t("areas") if r["project_id"] == proj and not r.get("delete_at")]
    father = 0 if func == "areaRoots" else int(a.get("fatherId", 0))
    subs = lambda fid: [{"id": r["id"], "name": r["name"]} for r in areas if r["father_id"] == fid]
    return [dict(area, subs=subs(area["id"])) for area in subs(father)]


def stat_category(s, a, func):
    team = int(a.get("groupId", 0))
    cats = [c for c in s.t("categories") if c["team_id"] == team and not c.get("delete_at")]
    if func == "categoryRoots":
        chosen = [c for c in cats if not c["father_key"]]
    elif a.get("allLevel") == "true":
        chosen = [c for c in cats if "/%s/" % a.get("fatherKey") in c["path"]]
    else:
        chosen = [c for c in cats if c["father_key"] == a.get("fatherKey")]
    return [{"id": s.t("categories").index(c) + 1, "fatherKey": c["father_key"], "key": c["key"], "teamId": c["team_id"],
             "order": str(c.get("order", "")), "name": c["name"], "desc": c.get("desc", "")} for c in chosen]


def stat_issues(s, a, h):
    """status is a name (all, overdue, toReform, overdueToReform ...) or a list of bucket codes: overdue 1-4, in time
    5-8, no deadline 9-12, each in the order to assign, to repair, to audit, audited."""
    proj, squad, key, t = int(a.get("projId", 0)), a.get("squadId"), a.get("categoryKey"), now()
    mark, codes = (a.get("status") or "").lower(), set(id_list(a.get("status")))
    rows = []
    for area_id in id_list(a.get("areaIds")) or [None]:
        for issue in stat_scope(s, proj, area_id, int(squad) if squad else None, key)[2]:
            timing, state = issue_bucket(issue, t)
            code = 4 * ("overdue", "intime", "notset").index(timing) + 1 \
                + ("ToAssign", "ToReform", "ToCheck", "Checked").index(state)
            named = mark in ("", "all", "null", timing, state.lower(), (timing + state).lower())
            if (named or code in codes) and issue not in rows:
                rows.append(issue)
    offset = int(a.get("offset", 0))
    return [stat_issue_row(s, i, h) for i in rows[offset:offset + STAT_PAGE_SIZE]]


def stat_issue_row(s, i, h):
    name = lambda table, key, value, field: (s.find(table, key, value) or {}).get(field, "")
    urls = lambda md5s: ",".join(file_url(h, m) for m in (md5s or "").split(",") if m)
    area = s.find("areas", "id", i["area_id"]) or {"path": "", "name": ""}
    area_names = [name("areas", "id", int(x), "name") for x in area["path"].split("/") if x] + [area["name"]]
    region = s.find("regions", "uuid", i.get("region_uuid")) or {}
    corner = [int(float(v)) for v in (region.get("polygon") or "0,0").split(",")[:2]]
    logs = [{"id": l["id"], "uuid": l["uuid"], "issueUuid": l["issue_uuid"], "categoryKey": i["category_key"],
             "detail": "", "desc": l.get("desc", ""), "list": l["list_id"], "sender": l["sender_id"],
             "senderName": name("users", "id", l["sender_id"], "real_name"), "typ": l.get("typ", 0),
             "status": l.get("status", 0), "clientCreateAt": fmt_time(l.get("client_create_at")),
             "attachmentMd5List": l.get("attachment_md5_list", ""), "attachmentMd5ListUrl": urls(l.get("attachment_md5_list"))}
            for l in s.t("issue_logs") if l["issue_uuid"] == i["uuid"]]
    return {"id": i["id"], "project_id": i["project_id"], "uuid": i["uuid"], "categoryKey": i["category_key"],
            "categoryName": name("categories", "key", i["category_key"], "name"),
            "categoryPathAndKey": i["category_path_and_key"],
            "list": i["list_id"], "zoneUuid": i["zone_uuid"], "areaId": i["area_id"], "areaName": area["name"],
            "areaPathAndId": i["area_path_and_id"], "areaPathName": "-".join(area_names), "squadId": i["squad_id"],
            "squadName": name("squads", "id", i["squad_id"], "name"), "senderId": i["sender_id"],
            "senderName": name("users", "id", i["sender_id"], "real_name"), "repairerId": i["repairer_id"],
            "repairerName": name("users", "id", i["repairer_id"], "real_name") or None, "typ": i["typ"],
            "status": i["status"],
            "logs": logs, "planEndOn": i["plan_end_on"], "endOn": i["end_on"], "posX": i["pos_x"], "posY": i["pos_y"],
            "polygonX": corner[0], "polygonY": corner[1] if len(corner) > 1 else 0, "desc": i["desc"],
            "condition": i["condition"], "lastAssigner": i["last_assigner"], "lastAssignerAt": i["last_assigner_at"],
            "destroyUser": i["destroy_user"], "destroyAt": i["destroy_at"], "closeStatus": 2 if i["close_user"] > 0 else 1,
            "closeUser": i["close_user"], "closeTime": i["close_time"], "clientCreateAt": fmt_time(i["client_create_at"]),
            "drawingMd5": i["drawing_md5"], "attachmentMd5List": i["attachment_md5_list"], "regionUuid": i["region_uuid"]}


def stat_api(s, p, user, h):
    query = p.get("query") or ""
    match = re.search(r"\{\s*(?:(\w+)\s*:\s*)?(\w+)\s*\(([^)]*)\)", query)
    if not match:
        raise ApiError("无法解析的查询")
    alias, func = match.group(1) or match.group(2), match.group(2)
    args = {k: (q if q != "" or v.startswith('"') else v)
            for k, v, q in re.findall(r'(\w+)\s*:\s*("([^"]*)"|[^,\s)]+)', match.group(3))}
    if func == "statInfos":
        rows = stat_info(s, args)
    elif func in ("areaRoots", "areaSubs"):
        rows = stat_area(s, args, func)
    elif func in ("categoryRoots", "categorySubs"):
        rows = stat_category(s, args, func)
    elif func == "issues":
        rows = stat_issues(s, args, h)
    else:
        raise ApiError("未知的查询: " + func)
    return {alias: rows}


def catalog_page(s, token, h):
    """/stat_h5/measure/catalog.html: a table per project of its buildings' zones and issues.
    Counts open the app's issue list through the page bridge (action gotoIssueList)."""
    user_id = s.tokens.get(token)
    if user_id is None:
        return 401, ("<html><body><p>401: 登录已失效</p><script>function send(){if(window.WebViewJavascriptBridge)"
                     "{WebViewJavascriptBridge.callHandler('jsCallNative',JSON.stringify({action:'errorEvent',"
                     "data:{errno:401}}),function(){});}}if(window.WebViewJavascriptBridge){send();}else{document"
                     ".addEventListener('WebViewJavascriptBridgeReady',send,false);}</script></body></html>")
    user = s.find("users", "id", user_id)
    parts = ["<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>统计</title>"
             "<style>td,th{border:1px solid #ccc;padding:4px}table{border-collapse:collapse}</style>"
             "<script>function go(p,a,st){var m=JSON.stringify({action:'gotoIssueList',data:{projectID:p,areaID:a,"
             "issueStatus:st}});if(window.WebViewJavascriptBridge){WebViewJavascriptBridge.callHandler('jsCallNative',"
             "m,function(){});}return false;}</script></head><body>"]
    head = "<tr>%s</tr>" % "".join("<th>%s</th>" % c for c in ("楼栋", "测区", "已测", "问题", "待分配", "待整改", "待复查", "已完成"))
    for project in [r for r in s.t("projects") if r["id"] in user.get("project_ids", [])]:
        parts.append("<h3>%s</h3><table>%s" % (html.escape(project["name"]), head))
        roots = [a for a in s.t("areas") if a["project_id"] == project["id"] and a["father_id"] == 0 and not a.get("delete_at")]
        for info, area in zip(stat_info(s, {"projId": project["id"], "areaIds": ",".join(str(a["id"]) for a in roots)}), roots):
            link = lambda n, st: "<a href='#' onclick=\"return go(%d,%d,'%s')\">%d</a>" % (project["id"], area["id"], st, n)
            states = [sum(info[t + st] for t in ("overdue", "intime", "notset"))
                      for st in ("ToAssign", "ToReform", "ToCheck", "Checked")]
            parts.append("<tr><td>%s</td><td>%d</td><td>%d</td><td>%s</td>%s</tr>" % (
                html.escape(area["name"]), info["totalZoneCount"], info["finishedZoneCount"], link(info["issueCount"], "all"),
                "".join("<td>%s</td>" % link(n, st) for n, st in zip(states, ("toAssign", "toReform", "toCheck", "checked")))))
        parts.append("</table>")
    parts.append("</body></html>")
    return 200, "".join(parts)


# path -> (endpoint, needs token)
ROUTES = {
    "/v3/api/user/login/": (login, False),
    "/v3/api/user/logout/": (logout, True),
    "/v2/api/change_password": (change_password, True),
    "/v3/api/user/enterprise_user/": (enterprise_user, False),
    "/v3/api/mine/teams_and_projects/": (teams_and_projects, True),
    "/v3/api/measure/my_task/": (my_task, True),
    "/v3/api/project/members/": (members, True),
    "/v3/api/measure/measure_zone_v2_total/": (total(by_task("zones")), True),
    "/v3/api/measure/measure_zone_v2/": (paged(by_task("zones"), "zone_list"), True),
    "/v3/api/measure/measure_zone_result_v2_total/": (total(by_task("zone_results")), True),
    "/v3/api/measure/measure_zone_result_v2/": (paged(by_task("zone_results"), "result_list"), True),
    "/v3/api/info/measure_region_v2_total/": (total(by_project("regions")), True),
    "/v3/api/info/measure_region_v2/": (paged(by_project("regions"), "region_list"), True),
    "/v3/api/info/measure_region_rel_v2/": (paged(by_project("region_relations"), "rel_list"), True),
    "/v3/api/measure/issue/": (paged(by_task("issues"), "issue_list"), True),
    "/v3/api/measure/issue_log/": (paged(by_task("issue_logs"), "issue_log_list"), True),
    "/v3/api/measure/measure_squad_and_repairer/": (squad_and_repairer, True),
    "/v3/api/info/category/": (category, True),
    "/v3/api/info/area_v2/": (area_v2, True),
    "/v3/api/info/check_item_attachment/": (check_item_attachment, True),
    "/v3/api/info/measure_rule/": (measure_rule, True),
    "/v3/api/common/fixing_preset/": (fixing_preset, True),
    "/v2/api/team_and_project/setting": (setting, True),
    "/v3/api/measure/report_region/": (report(put_region), True),
    "/v3/api/measure/report_zone/": (report(put_zone), True),
    "/v3/api/measure/report_zone_result/": (report(put_zone_result), True),
    "/v3/api/measure/report_issue/": (report(put_issue_log), True),
    "/v3/api/file/upload/": (file_upload, True),
    "/v3/api/file/download/": (file_download, True),
    "/gapi/v3/stat_measure/api_area": (stat_api, True),
    "/v2/api/log/report": (log_report, False),
}


class Handler(BaseHTTPRequestHandler):
    """Routes a request to its endpoint and writes the envelope."""

    def params(self, query):
        params = {k: v[0] for k, v in urllib.parse.parse_qs(query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("application/x-www-form-urlencoded"):
            params.update({k: v[0] for k, v in urllib.parse.parse_qs(body.decode("utf-8"), keep_blank_values=True).items()})
        elif ctype.startswith("multipart/form-data"):
            message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                content = part.get_payload(decode=True) or b""
                params[name] = content if part.get_filename() or name == "userfile" else content.decode("utf-8")
        return params

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def envelope(self, code, result, message, data):
        body = {"result": result, "message": message, "timestamp": now(), "data": data}
        self.send(code, json.dumps(body, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def handle_any(self):
        url = urllib.parse.urlsplit(self.path)
        store = self.server.store
        if url.path.startswith("/files/"):
            content = store.files.get(url.path[len("/files/"):])
            if content is None:
                return self.send(404, b"not found", "text/plain")
            return self.send(200, content, "image/png" if content.startswith(b"\x89PNG") else "application/octet-stream")
        params = self.params(url.query)
        if url.path == "/stat_h5/measure/catalog.html":
            with store.lock:
                code, page_html = catalog_page(store, params.get("token"), self)
            return self.send(code, page_html.encode("utf-8"), "text/html; charset=utf-8")
        route = ROUTES.get(url.path)
        if route is None:
            return self.envelope(404, 404, "no such endpoint: " + url.path, None)
        endpoint, needs_token = route
        with store.lock:
            try:
                user = store.user_of(params.get("token")) if needs_token else None
                data = endpoint(store, params, user, self)
            except Unauthorized:
                return self.envelope(401, 401, "token 无效，请重新登录", None)
            except ApiError as e:
                return self.envelope(200, e.result, str(e), None)
        self.envelope(200, 0, "", data)

    do_GET = handle_any
    do_POST = handle_any


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    parser.add_argument("--page-size", type=int, default=PAGE_SIZE, help="rows per page of the last_id lists")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    server.store = Store(args.data)
    server.page_size = args.page_size
    print("measure stand-in server on http://127.0.0.1:%d (data %s)" % (args.port, args.data), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
