#!/usr/bin/env python3
"""Stand-in for the app's backend, which can't be had here: the SMP OData proxy with its
registration service (Connections), and the SOAP web service mobilewrap.asmx (LogError,
GetAppAvailability). Every answer is computed from data.json (next to this file) and the request;
registrations and GPO requests are kept in memory until the server stops.

Start (as root, port 443):  python3 stubs/smp-server/server.py
Runtime files go to run/ next to this file: keystore.p12 (made with keytool when missing),
server.crt (PEM), truststore.p12 (for the app's JVM, password changeit), server.pem (for Python's
ssl) and errors.log (one line per LogError call: errorType<TAB>errorMsg).
Standard library only.
"""

import base64
import json
import os
import re
import signal
import ssl
import subprocess
import sys
import threading
import uuid
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote
from xml.etree import ElementTree
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.path.join(HERE, "run")
STORE_PASSWORD = "changeit"
HOSTS = ["mobile.example", "mobile.host.example", "w3apps.example", "services.example"]
PORT = 443

REGISTRATION = re.compile(
    r"/odata/applications/latest/common-proxy-exp/proxy/mobile/bizlink/odata/Connections"
    r"(?:\('([^']*)'\))?")
ODATA_PREFIX = "/common-proxy-exp/proxy/mobile/bizlink/odata/"
SOAP_PATH = "/mobilews/mobilewrap.asmx"
SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/"
TEMPURI = "http://tempuri.org/"

ISO = "%Y-%m-%dT%H:%M:%S"
STATUS_ORDER = ["Out", "Limited", "Available"]  # worst first

# ---------------------------------------------------------------- data and in-memory state

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

# allocation detail Id -> detail, for GpoRequests
DETAILS = {}
for _customer in DATA["customers"].values():
    for _site in _customer["terminals"].values():
        for _header in _site["allocations"]:
            for _detail in _header["ProductAllocationDetails"]:
                DETAILS[_detail["Id"]] = _detail

lock = threading.Lock()
registrations = {}  # X-SMP-APPCID -> user name
gpo_requests = {}   # allocation detail Id -> posted request


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status
        self.message = message


def find_user(name):
    """The data.json key of a user, matched ignoring case, or None."""
    for key in DATA["users"]:
        if name is not None and key.lower() == name.lower():
            return key
    return None


def require_user(name):
    key = find_user(name)
    if key is None:
        raise HttpError(404, "No such user: %s" % name)
    return DATA["users"][key]


def find_customer(number):
    """A customer by number; '0010001' and '10001' are the same customer."""
    number = (number or "").strip()
    if number.isdigit():
        number = str(int(number))
    return DATA["customers"].get(number)


# ---------------------------------------------------------------- formatting

def iso(text):
    """A date of data.json checked and written as yyyy-MM-ddTHH:mm:ss."""
    return datetime.strptime(text, ISO).strftime(ISO)


def message_date(text):
    """A date of data.json written as MM/dd/yyyy hh:mm:ss a (e.g. 11/28/2026 09:15:00 AM)."""
    return datetime.strptime(text, ISO).strftime("%m/%d/%Y %I:%M:%S %p")


def amount(value):
    return str(float(value))


def message_row(message):
    return {"MessageId": message["MessageId"], "Subject": message["Subject"],
            "MessageText": message["MessageText"], "Date": message_date(message["Date"]),
            "Read": "True" if message["Read"] else "False"}


def supply_text(start, lifted):
    remaining = float(start) - float(lifted)
    if remaining <= 0:
        return "Out"
    if remaining < 0.25 * float(start):
        return "Limited"
    return "Available"


def period_row(period):
    return {"RefreshPeriod": period["RefreshPeriod"],
            "RefreshDays": str(int(period["RefreshDays"])),
            "ScaledStartAmount": amount(period["ScaledStartAmount"]),
            "LiftedAmount": amount(period["LiftedAmount"]),
            "AllocationRemainingAmount": amount(float(period["ScaledStartAmount"]) - float(period["LiftedAmount"])),
            "Text": supply_text(period["ScaledStartAmount"], period["LiftedAmount"]),
            "RefreshDate": iso(period["RefreshDate"])}


def gpo_row(gpo):
    if gpo is None:
        return None
    return {"AllowedAmount": amount(gpo["AllowedAmount"]),
            "LiftedAmount": amount(gpo["LiftedAmount"]),
            "GpoRemainingAmount": amount(float(gpo["AllowedAmount"]) - float(gpo["LiftedAmount"])),
            "Type": gpo["Type"], "ReasonCode": gpo["ReasonCode"],
            "EffectiveDateTime": iso(gpo["EffectiveDateTime"]),
            "ExpirationDateTime": iso(gpo["ExpirationDateTime"]),
            "Comments": gpo["Comments"], "ApprovedBy": gpo["ApprovedBy"]}


def gpo_request_of(detail):
    """The posted request of a detail (newest wins), else the one in data.json, else None."""
    with lock:
        request = gpo_requests.get(detail["Id"])
    request = request or detail.get("GpoRequest")
    if request is None:
        return None
    date = request["RequestedExpirationDate"]
    try:
        date = iso(date)
    except ValueError:
        pass  # a posted date that could not be read is returned as it was sent
    return {"AmountRequested": amount(request["AmountRequested"]),
            "RequestedExpirationDate": date, "Status": request["Status"]}


def detail_row(detail, expand):
    row = {"Id": detail["Id"], "Name": detail["Name"], "ProductGroupName": detail["ProductGroupName"]}
    if "ProductAllocationDetails/ProductsRefreshPeriod" in expand:
        row["ProductsRefreshPeriod"] = [period_row(p) for p in detail["ProductsRefreshPeriod"]]
    if "ProductAllocationDetails/Gpo" in expand:
        row["Gpo"] = gpo_row(detail.get("Gpo"))
    if "ProductAllocationDetails/GpoRequest" in expand:
        row["GpoRequest"] = gpo_request_of(detail)
    return row


# ---------------------------------------------------------------- OData entity sets

def param(query, name, required=True):
    values = query.get(name)
    if not values:
        if required:
            raise HttpError(400, "Missing parameter %s" % name)
        return ""
    return values[0]


def expand_of(query):
    return {item.strip() for item in param(query, "$expand", False).split(",") if item.strip()}


def customer_row(number):
    return {"CustomerNumber": number, "CustomerName": DATA["customers"][number]["CustomerName"]}


def user_details(key, query):
    user = require_user(key)
    return [{name: user[name] for name in (
        "UserPhone", "UserEmail", "IsBizlinkPricingMember", "IsBizlinkSupplyMember",
        "IsBizlinkAccepted", "IsInternal", "IsCarrierSupplyAcceptedMember")}]


def user_companies(key, query):
    return [customer_row(n) for n in require_user(param(query, "userid"))["customers"]]


def companies(key, query):
    text = param(query, "srchVal").strip().lower()
    return [customer_row(n) for n, c in DATA["customers"].items()
            if text in n.lower() or text in c["CustomerName"].lower()]


def mobile_terminal_details(key, query):
    number = param(query, "custnumber")
    customer = find_customer(number)
    if customer is None:
        return []
    expand = expand_of(query)
    rows = []
    for terminal_id, site in customer["terminals"].items():
        terminal = DATA["terminals"][terminal_id]
        details = [d for h in site["allocations"] for d in h["ProductAllocationDetails"]]
        texts = [supply_text(p["ScaledStartAmount"], p["LiftedAmount"])
                 for d in details for p in d["ProductsRefreshPeriod"]]
        row = {"TerminalLocation": terminal["TerminalLocation"], "TerminalId": terminal_id,
               "CustomerNumber": str(int(number)) if number.strip().isdigit() else number,
               "LocationType": terminal["LocationType"],
               "HasGPO": any(d.get("Gpo") is not None for d in details),
               "HasAlert": len(terminal["AlertCollection"]) > 0,
               "LeastProductStatus": min(texts, key=STATUS_ORDER.index) if texts else "Available"}
        if "AlertCollection" in expand:
            row["AlertCollection"] = [message_row(m) for m in terminal["AlertCollection"]]
        rows.append(row)
    return rows


def site_of(customer_number, terminal_id):
    customer = find_customer(customer_number)
    if customer is None:
        return None
    return customer["terminals"].get(terminal_id)


def user_price_details(key, query):
    site = site_of(param(query, "custnumber"), param(query, "locationid"))
    if site is None:
        return []
    return [{"ProductName": p["ProductName"], "Brand": p["Brand"],
             "CurrentPrice": "%.4f" % p["CurrentPrice"], "PriceChange": "%.4f" % p["PriceChange"],
             "EffectiveDate": iso(p["EffectiveDate"])} for p in site["prices"]]


def product_allocations(key, query):
    terminal_id = param(query, "terminalId")
    site = site_of(param(query, "soldTo"), terminal_id)
    if site is None:
        return []
    terminal = DATA["terminals"][terminal_id]
    expand = expand_of(query)
    rows = []
    for header in site["allocations"]:
        row = {"TimeZone": terminal["TimeZone"],
               "IsDaylightSavings": "true" if terminal["IsDaylightSavings"] else "false",
               "ConsigneeGroupName": header["ConsigneeGroupName"]}
        if any(e.split("/")[0] == "ProductAllocationDetails" for e in expand):
            row["ProductAllocationDetails"] = [detail_row(d, expand) for d in header["ProductAllocationDetails"]]
        rows.append(row)
    return rows


def message_count(key, query):
    messages = require_user(key)["messages"]
    return [{"UnreadActiveMessageCount": sum(1 for m in messages if not m["Read"]),
             "TotalActiveMessagesCount": len(messages)}]


def mobile_alerts(key, query):
    return [message_row(m) for m in require_user(key)["messages"]]


ENTITY_SETS = {
    "UserDetails": user_details,
    "UserCompanies": user_companies,
    "Companies": companies,
    "MobileTerminalDetails": mobile_terminal_details,
    "UserPriceDetails": user_price_details,
    "ProductAllocations": product_allocations,
    "MessageCount": message_count,
    "MobileAlerts": mobile_alerts,
}


def read_date(text):
    """A requested expiration date in one of a few usual forms, as yyyy-MM-ddTHH:mm:ss."""
    for form in (ISO, "%Y-%m-%dT%H:%M", "%Y-%m-%d", "%m/%d/%Y %I:%M:%S %p", "%m/%d/%Y %H:%M:%S",
                 "%m/%d/%Y %H:%M", "%m/%d/%Y"):
        try:
            return datetime.strptime(text.strip(), form).strftime(ISO)
        except ValueError:
            pass
    return text


# ---------------------------------------------------------------- SOAP

def soap_envelope(body):
    return ('<?xml version="1.0" encoding="utf-8"?>'
            '<soap:Envelope xmlns:soap="%s" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"'
            ' xmlns:xsd="http://www.w3.org/2001/XMLSchema"><soap:Body>%s</soap:Body></soap:Envelope>'
            % (SOAP_ENV, body))


def soap_fault(message):
    return soap_envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>%s</faultstring>"
                         "</soap:Fault>" % escape(message))


def local_name(tag):
    return tag.rsplit("}", 1)[-1]


def log_error(params):
    def one_line(text):
        return re.sub(r"\r\n|\r|\n", " ", text)
    line = "%s\t%s\n" % (one_line(params.get("errorType", "")), one_line(params.get("errorMsg", "")))
    with lock:
        with open(os.path.join(RUN, "errors.log"), "a", encoding="utf-8") as log:
            log.write(line)
            log.flush()
    print("  LogError %s: %s" % (params.get("errorType", ""), line.split("\t", 1)[1][:120].rstrip()), flush=True)
    return "<LogErrorResponse xmlns=\"%s\"><LogErrorResult>true</LogErrorResult></LogErrorResponse>" % TEMPURI


def get_app_availability(params):
    key = find_user(params.get("userName"))
    user = DATA["users"][key] if key else {}
    values = [("AppAvailable", DATA["app"]["AppAvailable"]),
              ("AppAvailableUser", user.get("AppAvailableUser", "True")),
              ("AppMessage", DATA["app"]["AppMessage"]),
              ("AppMessageUser", user.get("AppMessageUser", ""))]
    table = "".join("<%s>%s</%s>" % (name, escape(value), name) for name, value in values)
    dataset = "<NewDataSet><Table>%s</Table></NewDataSet>" % table
    return ("<GetAppAvailabilityResponse xmlns=\"%s\"><GetAppAvailabilityResult>%s"
            "</GetAppAvailabilityResult></GetAppAvailabilityResponse>" % (TEMPURI, escape(dataset)))


SOAP_METHODS = {"LogError": log_error, "GetAppAvailability": get_app_availability}


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    server_version = "SMPStandIn/1.0"
    timeout = 30

    def setup(self):
        # The listening socket does not shake hands on accept, so a slow client only holds up
        # its own thread.
        self.request.settimeout(self.timeout)
        self.request.do_handshake()
        super().setup()

    def log_message(self, form, *args):
        print("%s %s" % (self.address_string(), form % args), flush=True)

    # ---- helpers

    def send(self, status, body="", content_type="text/plain; charset=utf-8", headers=()):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def send_json(self, status, value):
        self.send(status, json.dumps(value), "application/json; charset=utf-8")

    def unauthorized(self):
        self.send(401, "Unauthorized", headers=[("WWW-Authenticate", 'Basic realm="SMP"')])

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline().strip():
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def basic_user(self):
        """The user named by a correct Basic Authorization header, else None."""
        header = self.headers.get("Authorization", "")
        if not header.lower().startswith("basic "):
            return None
        try:
            name, _, password = base64.b64decode(header[6:].strip()).decode("utf-8").partition(":")
        except ValueError:
            return None
        key = find_user(name)
        if key is None or DATA["users"][key]["password"] != password:
            return None
        return key

    def split_path(self):
        path, _, query = self.path.partition("?")
        return unquote(path), parse_qs(query, keep_blank_values=True)

    # ---- methods

    def do_GET(self):
        path, query = self.split_path()
        if not path.startswith(ODATA_PREFIX):
            self.send(405 if path == SOAP_PATH else 404, "Not found")
            return
        if self.basic_user() is None:
            self.unauthorized()
            return
        match = re.fullmatch(r"(\w+)(?:\('((?:[^']|'')*)'\))?", path[len(ODATA_PREFIX):])
        entity_set = ENTITY_SETS.get(match.group(1)) if match else None
        if entity_set is None:
            self.send(404, "Unknown entity set")
            return
        key = match.group(2).replace("''", "'") if match.group(2) is not None else None
        try:
            self.send_json(200, {"value": entity_set(key, query)})
        except HttpError as e:
            self.send(e.status, e.message)

    def do_POST(self):
        path, _ = self.split_path()
        body = self.read_body()
        match = REGISTRATION.fullmatch(path)
        if match and match.group(1) is None:
            self.register()
        elif path == ODATA_PREFIX + "GpoRequests":
            self.gpo_request(body)
        elif path == SOAP_PATH:
            self.soap(body)
        else:
            self.send(404, "Not found")

    def do_DELETE(self):
        path, _ = self.split_path()
        self.read_body()
        match = REGISTRATION.fullmatch(path)
        if not match or match.group(1) is None:
            self.send(404, "Not found")
            return
        user = self.basic_user()
        if user is None:
            self.unauthorized()
            return
        with lock:
            live = registrations.get(match.group(1)) == user
            if live:
                del registrations[match.group(1)]
        if live:
            self.send(200, "")
        else:
            self.send(404, "No such registration")

    def register(self):
        user = self.basic_user()
        if user is None:
            self.unauthorized()
            return
        connection_id = str(uuid.uuid4())
        with lock:
            registrations[connection_id] = user
        entry = ('<?xml version="1.0" encoding="utf-8"?>'
                 '<entry xmlns="http://www.w3.org/2005/Atom"'
                 ' xmlns:d="http://schemas.microsoft.com/ado/2007/08/dataservices"'
                 ' xmlns:m="http://schemas.microsoft.com/ado/2007/08/dataservices/metadata">'
                 '<content type="application/xml"><m:properties>'
                 '<d:ApplicationConnectionId>%s</d:ApplicationConnectionId>'
                 '<d:DeviceType>Android</d:DeviceType></m:properties></content></entry>' % connection_id)
        self.send(201, entry, "application/atom+xml; charset=utf-8",
                  [("Set-Cookie", "X-SMP-APPCID=%s; Path=/" % connection_id),
                   ("Location", "/odata/applications/latest/common-proxy-exp/proxy/mobile/bizlink"
                                "/odata/Connections('%s')" % connection_id)])

    def gpo_request(self, body):
        user = self.basic_user()
        if user is None:
            self.unauthorized()
            return
        with lock:
            registered = registrations.get(self.headers.get("X-SMP-APPCID", "")) == user
        if not registered:
            self.send(403, "X-SMP-APPCID is not a registration of this user")
            return
        try:
            posted = json.loads(body.decode("utf-8"))
            detail_id = str(posted["ProductAllocationId"])
            amount_requested = float(str(posted["AmountRequested"]).replace(",", ""))
        except (ValueError, KeyError, TypeError):
            self.send(400, "Body must be JSON with ProductAllocationId and a numeric AmountRequested")
            return
        if detail_id not in DETAILS:
            self.send(400, "Unknown ProductAllocationId %s" % detail_id)
            return
        request = {"ProductAllocationId": detail_id,
                   "AmountRequested": amount(amount_requested),
                   "RequestedExpirationDate": read_date(str(posted.get("RequestedExpirationDate", ""))),
                   "RequestPhone": posted.get("RequestPhone"), "RequestEmail": posted.get("RequestEmail"),
                   "RequesterComments": posted.get("RequesterComments"), "SoldTo": posted.get("SoldTo"),
                   "RequestedBy": user, "Status": "Pending"}
        with lock:
            gpo_requests[detail_id] = request
        print("  GpoRequest stored: %s" % json.dumps(request), flush=True)
        self.send_json(201, request)

    def soap(self, body):
        try:
            envelope = ElementTree.fromstring(body)
            soap_body = next(e for e in envelope if local_name(e.tag) == "Body")
            call = next(iter(soap_body))
        except (ElementTree.ParseError, StopIteration):
            self.send(500, soap_fault("No SOAP body with a method"), "text/xml; charset=utf-8")
            return
        method = SOAP_METHODS.get(local_name(call.tag))
        if method is None:
            self.send(500, soap_fault("Unknown method %s" % local_name(call.tag)), "text/xml; charset=utf-8")
            return
        params = {local_name(e.tag): e.text or "" for e in call}
        self.send(200, soap_envelope(method(params)), "text/xml; charset=utf-8")


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        print("%s connection error: %s" % (client_address[0], sys.exc_info()[1]), flush=True)


# ---------------------------------------------------------------- keys

def make_keys():
    """Makes what is missing in run/: keystore, certificate, trust store, PEM. Returns the PEM."""
    os.makedirs(RUN, exist_ok=True)
    keystore = os.path.join(RUN, "keystore.p12")
    cert = os.path.join(RUN, "server.crt")
    truststore = os.path.join(RUN, "truststore.p12")
    pem = os.path.join(RUN, "server.pem")

    def run(*command):
        done = subprocess.run(command, capture_output=True, text=True)
        if done.returncode != 0:
            sys.exit("%s failed:\n%s%s" % (command[0], done.stdout, done.stderr))

    if not os.path.exists(keystore):
        for old in (cert, truststore, pem):
            if os.path.exists(old):
                os.remove(old)
        run("keytool", "-genkeypair", "-alias", "smp", "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "3650", "-dname", "CN=mobile.example",
            "-ext", "SAN=" + ",".join("dns:" + h for h in HOSTS),
            "-storetype", "PKCS12", "-keystore", keystore,
            "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
    if not os.path.exists(cert):
        run("keytool", "-exportcert", "-rfc", "-alias", "smp", "-keystore", keystore,
            "-storepass", STORE_PASSWORD, "-file", cert)
    if not os.path.exists(truststore):
        run("keytool", "-importcert", "-noprompt", "-alias", "smp", "-file", cert,
            "-storetype", "PKCS12", "-keystore", truststore, "-storepass", STORE_PASSWORD)
    if not os.path.exists(pem):
        run("openssl", "pkcs12", "-in", keystore, "-passin", "pass:" + STORE_PASSWORD,
            "-nodes", "-out", pem)
    return pem


def main():
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(make_keys())
    server = Server(("", PORT), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    signal.signal(signal.SIGINT, signal.default_int_handler)  # also when started in the background
    print("SMP stand-in listening on https://0.0.0.0:%d for %s" % (PORT, ", ".join(HOSTS)), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        print("SMP stand-in stopped", flush=True)


if __name__ == "__main__":
    main()
