/*
 * Stand-in for the recharge backend (the *.aspx pages the app calls), which can't be had here:
 * plain Java on the JDK's HTTP server, listening on this machine only. Its state (users, news,
 * slider images, the team tree, bank details, a ledger of dated entries) is loaded from
 * backend.xml beside this file and changed in memory by the calls; every answer is computed from
 * that state and the request, in the XML tags the app's screens read.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class RechargeBackend {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] LOGIN_TAGS = {"balance", "balance2", "usertype", "email", "name", "mobile",
            "EnableGateway", "PINStatus", "KycStatus", "MemberStatus", "rpoint", "spoint"};

    private final Path folder;
    private final Element state;
    private final HttpServer server;

    public RechargeBackend(int port, Path data) throws Exception {
        folder = data.getParent();
        state = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data.toFile()).getDocumentElement();
        for (Element entry : children("entry")) {
            if (entry.hasAttribute("daysAgo")) {
                entry.setAttribute("Date", LocalDate.now().minusDays(Long.parseLong(entry.getAttribute("daysAgo"))).format(DATE));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "text/xml; charset=utf-8";
        if (page.endsWith(".png") && page.matches("[\\w-]+\\.png") && Files.isRegularFile(folder.resolve(page))) {
            body = Files.readAllBytes(folder.resolve(page));
            type = "image/png";
        } else {
            String answer = answer(page.toLowerCase(Locale.ROOT), q);
            body = answer == null ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>" + answer + "</response>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The XML inside the answer's root, or null for a page this backend does not have. */
    private String answer(String page, Map<String, String> q) {
        Element user = null;
        for (Element u : children("user")) {
            if (u.getAttribute("UserName").equals(q.get("UserName"))) {
                user = u;
            }
        }
        boolean signedIn = user != null && user.getAttribute("Password").equals(q.get("Password"));
        try {
            switch (page) {
                case "login.aspx":
                    return signedIn ? login(user) : failure("Invalid User Name or Password");
                case "getusertype.aspx":
                    return signedIn ? data("status", "Success", "usertype", user.getAttribute("usertype")) : failure("Invalid User Name or Password");
                case "upgrademlm.aspx":
                    return signedIn ? upgrade(user) : failure("Invalid User Name or Password");
                case "getcashbackreport.aspx":
                    return signedIn ? cashback(user, q) : failure("Invalid User Name or Password");
                case "levelincome.aspx":
                    return signedIn ? rows(user, "levelincome", q, "Id", "Cost", "ClosingBal", "Date") : failure("Invalid User Name or Password");
                case "superbonus.aspx":
                    return signedIn ? rows(user, "superbonus", q, "Id", "Type", "Amount", "Date") : failure("Invalid User Name or Password");
                case "getlevel.aspx":
                    return signedIn ? team(user) : failure("Invalid User Name or Password");
                case "getlevelincome.aspx":
                    return signedIn ? levelIncome(user) : failure("Invalid User Name or Password");
                case "getmemberbankdetails.aspx":
                    return signedIn ? bank(user) : failure("Invalid User Name or Password");
                case "memberbankdetails.aspx":
                    return signedIn ? saveBank(user, q) : failure("Invalid User Name or Password");
                case "pointtransfer.aspx":
                    return signedIn ? pointTransfer(user, q) : failure("Invalid User Name or Password");
                case "transaferwalletutility.aspx":
                    return signedIn ? walletTransfer(user, q) : failure("Invalid User Name or Password");
                default:
                    return null;
            }
        } catch (NumberFormatException | DateTimeParseException e) {
            return failure("Invalid request: " + e.getMessage());
        }
    }

    private String login(Element user) {
        StringBuilder xml = new StringBuilder(tag("status", "Success") + tag("message", "Login successful")
                + tag("askotp", "no") + tag("otp", ""));
        for (String name : LOGIN_TAGS) {
            xml.append(tag(name, user.getAttribute(name)));
        }
        int[] counts = new int[4];
        String statuses = "FSPR";
        for (Element entry : entries(user, "recharge")) {
            counts[statuses.indexOf(entry.getAttribute("status").charAt(0))]++;
        }
        xml.append(tag("f", "" + counts[0])).append(tag("s", "" + counts[1]))
                .append(tag("p", "" + counts[2])).append(tag("r", "" + counts[3]));
        Element news = children("news").get(0);
        xml.append(tag("news", news.getTextContent())).append(tag("color", news.getAttribute("color")));
        for (String settings : new String[]{"limits", "admin"}) {
            NamedNodeMap attributes = children(settings).get(0).getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                xml.append(tag(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue()));
            }
        }
        for (Element slider : children("slider")) {
            xml.append("<slider>").append(tag("sliderimage", slider.getTextContent())).append("</slider>");
        }
        return "<data>" + xml + "</data>";
    }

    private String upgrade(Element user) {
        double fee = Double.parseDouble(children("plan").get(0).getAttribute("membershipFee"));
        if (user.getAttribute("MemberStatus").equals("yes")) {
            return failure("Membership is already active");
        }
        if (money(user, "balance") < fee) {
            return failure("Insufficient balance");
        }
        setMoney(user, "balance", money(user, "balance") - fee);
        user.setAttribute("MemberStatus", "yes");
        return data("status", "Success", "message", "Membership activated successfully", "memberstatus", "yes");
    }

    private String cashback(Element user, Map<String, String> q) {
        double total = 0, today = 0;
        for (Element entry : entries(user, "recharge")) {
            LocalDate date = LocalDate.parse(entry.getAttribute("Date"), DATE);
            if (inRange(date, q)) {
                total += Double.parseDouble(entry.getAttribute("Cost"));
            }
            if (date.equals(LocalDate.now())) {
                today += Double.parseDouble(entry.getAttribute("Cost"));
            }
        }
        return data("TotalEarn", format(total), "TodayEarn", format(today))
                + rows(user, "recharge", q, "Id", "Cost", "Amount", "Type", "Operator", "Username", "ClosingBal", "Date");
    }

    /** One Recharge element a ledger entry of this kind, in the from/to range when the request gives one. */
    private String rows(Element user, String kind, Map<String, String> q, String... tags) {
        StringBuilder xml = new StringBuilder();
        for (Element entry : entries(user, kind)) {
            if (inRange(LocalDate.parse(entry.getAttribute("Date"), DATE), q)) {
                xml.append("<Recharge>");
                for (String name : tags) {
                    // the bonus report reads its date as AddDate
                    xml.append(tag(kind.equals("superbonus") && name.equals("Date") ? "AddDate" : name,
                            name.equals("Username") ? user.getAttribute("UserName") : entry.getAttribute(name)));
                }
                xml.append("</Recharge>");
            }
        }
        return xml.toString();
    }

    private static boolean inRange(LocalDate date, Map<String, String> q) {
        return (q.get("from") == null || !date.isBefore(LocalDate.parse(q.get("from"), DATE)))
                && (q.get("to") == null || !date.isAfter(LocalDate.parse(q.get("to"), DATE)));
    }

    /** The user's team, a list of users a level: level 1 holds those whose parent is the user. */
    private List<List<Element>> levels(Element user) {
        List<List<Element>> levels = new ArrayList<>();
        List<String> parents = List.of(user.getAttribute("UserName"));
        while (true) {
            List<Element> level = new ArrayList<>();
            for (Element u : children("user")) {
                if (parents.contains(u.getAttribute("parent"))) {
                    level.add(u);
                }
            }
            if (level.isEmpty()) {
                return levels;
            }
            levels.add(level);
            parents = new ArrayList<>();
            for (Element u : level) {
                parents.add(u.getAttribute("UserName"));
            }
        }
    }

    private static int active(List<Element> level) {
        int active = 0;
        for (Element u : level) {
            active += u.getAttribute("MemberStatus").equals("yes") ? 1 : 0;
        }
        return active;
    }

    private String team(Element user) {
        int total = 0, green = 0;
        StringBuilder rows = new StringBuilder();
        List<List<Element>> levels = levels(user);
        for (int i = 0; i < levels.size(); i++) {
            List<Element> level = levels.get(i);
            List<String> names = new ArrayList<>();
            for (Element u : level) {
                names.add(u.getAttribute("name"));
            }
            total += level.size();
            green += active(level);
            rows.append("<Recharge>").append(tag("Level", "" + (i + 1))).append(tag("Levelcount", "" + level.size()))
                    .append(tag("Users", String.join(", ", names))).append(tag("Active", "" + active(level)))
                    .append(tag("Deactive", "" + (level.size() - active(level)))).append("</Recharge>");
        }
        String parentId = user.getAttribute("parent"), parentName = "";
        for (Element u : children("user")) {
            if (u.getAttribute("UserName").equals(parentId)) {
                parentName = u.getAttribute("name");
            }
        }
        return data("TotalTeam", "" + total, "GreenTotal", "" + green, "RedTotal", "" + (total - green),
                "statename", user.getAttribute("statename"), "ParentId", parentId, "ParentName", parentName,
                "MemberStatus", user.getAttribute("MemberStatus")) + rows;
    }

    /** Each level earns its daily rate for every active member in it. */
    private String levelIncome(Element user) {
        String[] rates = children("plan").get(0).getAttribute("levelRates").split(",");
        StringBuilder rows = new StringBuilder();
        List<List<Element>> levels = levels(user);
        for (int i = 0; i < levels.size() && i < rates.length; i++) {
            double rate = Double.parseDouble(rates[i]);
            rows.append("<Recharge>").append(tag("level", "" + (i + 1))).append(tag("direct", "" + active(levels.get(i))))
                    .append(tag("teamSize", "" + levels.get(i).size())).append(tag("daily", format(rate)))
                    .append(tag("totalDailyIncome", format(rate * active(levels.get(i))))).append("</Recharge>");
        }
        return rows.toString();
    }

    private String bank(Element user) {
        if (user.getAttribute("AccountNo").isEmpty()) {
            return failure("Bank details not found");
        }
        return data("status", "Success", "message", "", "AccountName", user.getAttribute("AccountName"), "AccountNo", user.getAttribute("AccountNo"),
                "IFSCode", user.getAttribute("IFSCode"), "Branch", user.getAttribute("Branch"), "Bank", user.getAttribute("Bank"));
    }

    private String saveBank(Element user, Map<String, String> q) {
        String[][] fields = {{"AccountName", "AccountName"}, {"AccountNo", "AccountNo"}, {"IFSCode", "IFSCode"},
                {"Branch", "Branch"}, {"BankName", "Bank"}};
        for (String[] field : fields) {
            user.setAttribute(field[1], q.getOrDefault(field[0], ""));
        }
        return data("status", "Success", "message", "Bank details updated successfully");
    }

    private String pointTransfer(Element user, Map<String, String> q) {
        String wallet = "RPT".equals(q.get("type")) ? "rpoint" : "UPT".equals(q.get("type")) ? "spoint" : null;
        Element receiver = null;
        for (Element u : children("user")) {
            if (u.getAttribute("mobile").equals(q.get("CreditUser"))) {
                receiver = u;
            }
        }
        long points = Long.parseLong(q.getOrDefault("Point", ""));
        if (wallet == null) {
            return failure("Invalid transfer type");
        }
        if (receiver == null) {
            return failure("No user has mobile number " + q.get("CreditUser"));
        }
        if (points <= 0 || points > Long.parseLong(user.getAttribute(wallet))) {
            return failure("Insufficient points");
        }
        user.setAttribute(wallet, "" + (Long.parseLong(user.getAttribute(wallet)) - points));
        receiver.setAttribute(wallet, "" + (Long.parseLong(receiver.getAttribute(wallet)) + points));
        return data("status", "Success", "message", points + " points transferred to " + receiver.getAttribute("name"),
                "rpoint", user.getAttribute("rpoint"), "spoint", user.getAttribute("spoint"));
    }

    private String walletTransfer(Element user, Map<String, String> q) {
        String from = "MtoU".equals(q.get("Type")) ? "balance" : "UtoM".equals(q.get("Type")) ? "balance2" : null;
        double amount = Double.parseDouble(q.getOrDefault("Amount", ""));
        if (from == null) {
            return failure("Invalid transfer type");
        }
        if (amount <= 0 || amount > money(user, from)) {
            return failure("Insufficient balance");
        }
        String to = from.equals("balance") ? "balance2" : "balance";
        setMoney(user, from, money(user, from) - amount);
        setMoney(user, to, money(user, to) + amount);
        return data("status", "Success", "message", "Amount transferred successfully", "balance", user.getAttribute("balance"),
                "balance2", user.getAttribute("balance2"));
    }

    private List<Element> entries(Element user, String kind) {
        List<Element> entries = new ArrayList<>();
        for (Element entry : children("entry")) {
            if (entry.getAttribute("user").equals(user.getAttribute("UserName")) && entry.getAttribute("kind").equals(kind)) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private List<Element> children(String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = state.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static double money(Element user, String name) {
        return Double.parseDouble(user.getAttribute(name));
    }

    private static void setMoney(Element user, String name, double value) {
        user.setAttribute(name, format(value));
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String failure(String message) {
        return data("status", "Failure", "message", message);
    }

    /** A data element holding these name/value pairs, the tags its caller reads. */
    private static String data(String... pairs) {
        StringBuilder xml = new StringBuilder("<data>");
        for (int i = 0; i < pairs.length; i += 2) {
            xml.append(tag(pairs[i], pairs[i + 1]));
        }
        return xml.append("</data>").toString();
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
