"""Stand-in for the app's web server, NOT the real server.

It answers for http://app.example and http://api.example, which the hosts
file stubs/hosts maps to 127.0.0.1. Start it with:  python3 stubs/server.py
(listens on 127.0.0.1:80; an optional first argument sets another port).
Data comes from data.json next to this file; changes are kept in memory only.
"""
import io
import json
import os
import re
import sys
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
UPDATE = DATA["update"]

buf = io.BytesIO()
with zipfile.ZipFile(buf, "w") as z:
    z.writestr("AndroidManifest.txt", "Placeholder package of the stand-in server for version %s; not a real APK.\n" % UPDATE["version"])
APK = buf.getvalue()

def ok(**extra):
    return dict({"code": 0, "message": "success"}, **extra)

def fail(message, **extra):
    return dict({"code": 1, "message": message}, **extra)

def find_user(uid):
    return next((u for u in DATA["users"] if str(u["id"]) == str(uid)), None)

def find_barrel(p):
    for d in DATA["devices"]:
        if d["imei"] == str(p.get("imei", "")):
            return next((b for b in d["barrels"] if str(b["serialNum"]) == str(p.get("barrelNum", ""))), None)
    return None

def seek_help(p):
    help_list = DATA["help"].get(str(p.get("agentId", "")))
    return ok(data=help_list) if help_list else fail("该代理商暂无求助信息", data=[])

def version(p):
    return {"version": UPDATE["version"], "description": UPDATE["description"],
            "apkurl": "http://app.example/download/" + UPDATE["apk"]}

def login(p):
    for u in DATA["users"]:
        if u["phone"] == str(p.get("phone", "")) and u["password"] == str(p.get("password", "")):
            return {"code": 0, "message": "登录成功", "data": {k: u[k] for k in ("id", "agentId", "nickname", "phone")}}
    return fail("手机号或密码错误")

def is_exist(p):
    found = [u for u in DATA["users"] if u["name"] == str(p.get("name", "")) and u["idNum"] == str(p.get("idNum", ""))]
    match = {k: found[0][k] for k in ("id", "name", "phone")} if found else None
    return ok(count=len(found), data=match)

def update_password(p):
    user = find_user(p.get("id", ""))
    if user is None:
        return fail("用户不存在")
    if not str(p.get("password") or ""):
        return fail("密码不能为空")
    user["password"] = str(p["password"])
    return {"code": 0, "message": "密码修改成功"}

def records(p):
    if find_user(p.get("userId", "")) is None:
        return fail("用户不存在", data=[])
    return ok(data=[{k: v for k, v in r.items() if k != "userId"}
                    for r in DATA["records"] if str(r["userId"]) == str(p.get("userId"))])

def list_barrels(p):
    devices = [d for d in DATA["devices"] if str(d["agentId"]) == str(p.get("agentId", ""))]
    if not devices:
        return fail("查询失败：代理商不存在")
    return ok(data=[{"imei": d["imei"], "barrels": d["barrels"]} for d in devices])

def recycling(p):
    return {"code": 0, "message": "已进入称重校准"} if find_barrel(p) else fail("设备或桶不存在")

def update_barrel_state(p):
    for d in DATA["devices"]:
        for b in d["barrels"]:
            if str(b["id"]) == str(p.get("deviceBarrelId", "")) and str(b["deviceId"]) == str(p.get("deviceId", "")):
                b["overflow"], b["note"] = 0, ""
                return ok()
    return fail("桶不存在")

def calibration(p):
    barrel = find_barrel(p)
    if barrel is None:
        return fail("设备或桶不存在")
    text = str(p.get("weight", "")).strip()
    if not re.fullmatch(r"\d+(\.\d+)?", text) or float(text) <= 0:
        return fail("重量格式不正确")
    barrel["weight"] = float(text)
    return {"code": 0, "message": "校准成功：参考重量" + text + "kg"}

ROUTES = {
    ("GET", "/app/api/rotations"): lambda p: ok(data=[{"resourcesUrl": b} for b in DATA["banners"]]),
    ("GET", "/app/rotation"): lambda p: {"post": [{"img": "http://app.example" + b} for b in DATA["banners"]]},
    ("POST", "/app/yqb/seekHelpList"): seek_help, ("GET", "/app/version"): version,
    ("POST", "/app/user/login"): login, ("POST", "/app/user/isExist"): is_exist,
    ("POST", "/app/user/updatePassword"): update_password, ("GET", "/app/delivery/records"): records,
    ("GET", "/app/barrel/listBarrels"): list_barrels, ("POST", "/pc/v1/admin/recycling"): recycling,
    ("POST", "/app/barrel/updateBarrelState"): update_barrel_state, ("POST", "/pc/v1/admin/calibration"): calibration,
}

class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        method, url = self.command, urlparse(self.path)
        params = {k: v[0] for k, v in parse_qs(url.query).items()}
        if method == "POST":
            raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
            try:
                is_json = "json" in (self.headers.get("Content-Type") or "")
                body = json.loads(raw) if is_json else {k: v[0] for k, v in parse_qs(raw).items()}
            except ValueError:
                body = {}
            params.update(body if isinstance(body, dict) else {})
        name = os.path.basename(url.path)
        if method == "GET" and url.path.startswith("/upload/") and os.path.isfile(os.path.join(HERE, "upload", name)):
            with open(os.path.join(HERE, "upload", name), "rb") as f:
                return self.send(200, f.read(), "image/png")
        if method == "GET" and url.path == "/download/" + UPDATE["apk"]:
            return self.send(200, APK, "application/vnd.android.package-archive")
        route = ROUTES.get((method, url.path))
        if route is None:
            return self.send(404, "Not Found".encode(), "text/plain; charset=utf-8")
        body = json.dumps(route(params), ensure_ascii=False).encode("utf-8")
        self.send(200, body, "application/json; charset=utf-8")

    do_POST = do_GET

if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    print("stand-in server on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
