#!/usr/bin/env python3
"""Stand-in for the shop's admin panel (the web API the app reads), for running the app here.

It answers the panel's calls from data.json beside it and serves the images under upload/.
Orders posted to add-order.php are appended to orders.jsonl beside it (not tracked by git).
A wrong access key is refused with 403.

    python3 stubs/admin_panel.py [--port 8765] [--key 12345]
"""
import argparse, json, os, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
MENU_FIELDS = ("Menu_image", "Menu_name", "gold_metal_type", "gold_weight", "diamond_shape", "diamond_no",
               "diamond_weight", "diamond_price", "stone_type", "stone_weight", "stone_price", "Making_Price",
               "Serve_for", "Description")
orders_lock = threading.Lock()


def load():
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        return json.load(f)


def answer(path, query, data):
    """The JSON answer to one GET call, or None for an unknown path."""
    one = lambda name: query.get(name, [""])[0]
    if path == "/api/get-all-category-data.php":
        return [{"Category": c} for c in data["categories"]]
    if path == "/api/get-tax-and-currency.php":
        return [{"tax_n_currency": s} for s in data["settings"]]
    if path == "/api/get-menu-data-by-category-id.php":
        return [{"Menu": {k: m[k] for k in ("Menu_ID", "Menu_name", "Menu_image")}}
                for m in data["menus"] if m["Category_ID"] == one("category_id")]
    if path == "/api/get-menu-detail.php":
        return [{"Menu_detail": {k: m[k] for k in MENU_FIELDS}}
                for m in data["menus"] if m["Menu_ID"] == one("menu_id")]
    return None


def add_order(form):
    """Appends the order to orders.jsonl and returns its number, one more than the orders before it."""
    path = os.path.join(HERE, "orders.jsonl")
    with orders_lock:
        count = 0
        if os.path.exists(path):
            with open(path, encoding="utf-8") as f:
                count = sum(1 for line in f if line.strip())
        order = {k: form.get(k, [""])[0] for k in ("name", "phone", "address", "order_list", "total")}
        order["order_id"] = count + 1
        with open(path, "a", encoding="utf-8") as f:
            f.write(json.dumps(order) + "\n")
    return order["order_id"]


class Handler(BaseHTTPRequestHandler):
    key = "12345"

    def send(self, status, body, ctype="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, obj):
        self.send(status, json.dumps(obj).encode("utf-8"))

    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith("/upload/"):
            name = os.path.basename(url.path)
            file = os.path.join(HERE, "upload", name)
            if name and os.path.isfile(file):
                with open(file, "rb") as f:
                    return self.send(200, f.read(), "image/png")
            return self.send_json(404, {"error": "no such file"})
        query = parse_qs(url.query)
        if query.get("accesskey", [""])[0] != self.key:
            return self.send_json(403, {"error": "wrong access key"})
        result = answer(url.path, query, load())
        if result is None:
            return self.send_json(404, {"error": "no such call"})
        self.send_json(200, {"data": result})

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        if urlparse(self.path).path != "/api/add-order.php":
            return self.send_json(404, {"error": "no such call"})
        if form.get("accesskey", [""])[0] != self.key:
            return self.send_json(403, {"error": "wrong access key"})
        self.send_json(200, {"result": "OK", "order_id": add_order(form)})


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the shop's admin panel.")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--key", default="12345", help="the access key the app sends (Config.AccessKey)")
    args = parser.parse_args()
    Handler.key = args.key
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("admin panel stand-in on http://localhost:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
