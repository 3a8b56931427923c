#!/usr/bin/env python3
# Stand-in for the Mathpix API (POST v3/latex) that MathpixImageTextReader calls, listening on
# 127.0.0.1 only. It reads the image sent as a data URI in "src" with Debian's tesseract-ocr and
# answers {"latex": TEXT} uncompressed.
# Run: python3 stubs/mathpix/mathpix_stub.py [PORT]; it prints "listening on PORT", and the
# mathpixApiUrl setting is then http://127.0.0.1:PORT/v3/latex.
import base64
import json
import subprocess
import sys
import tempfile
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        request = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        with tempfile.NamedTemporaryFile(suffix=".img") as image:
            image.write(base64.b64decode(request["src"].split(",", 1)[1]))
            image.flush()
            text = subprocess.run(["tesseract", image.name, "stdout", "--psm", "7"],
                                  capture_output=True, text=True).stdout.strip()
        body = json.dumps({"latex": text}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
print("listening on", server.server_port, flush=True)
server.serve_forever()
