// Stand-in for the host (issue tracker) API: the start. Does the host's part on start-up and serves the plug-in.
package com.atlassian.jira;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.AbstractSingleFieldType;
import com.atlassian.jira.issue.customfields.impl.DateCFType;
import com.atlassian.jira.issue.customfields.impl.DateTimeCFType;
import com.atlassian.jira.issue.customfields.impl.NumberCFType;
import com.atlassian.jira.issue.customfields.impl.UserCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.workflow.WorkflowException;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import net.java.ao.RawEntity;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.codehaus.jackson.jaxrs.JacksonJaxbJsonProvider;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.io.support.ResourcePropertySource;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.ws.rs.Path;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Starts the plug-in as the host does: `mvn -q exec:java` (port: -Dvacationmanager.port, default 2990). */
public class HostStandIn {
    private static final String BASE = "/jira";

    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    private final Map<String, Element> actions = new HashMap<>();
    private final Map<String, String> fieldViews = new HashMap<>();
    private final VelocityEngine velocity = new VelocityEngine();
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        HostStandIn host = start(Integer.getInteger("vacationmanager.port", 2990));
        System.out.println("Serving on http://localhost:" + host.getPort() + BASE + "/");
    }

    public static HostStandIn start(int port) throws Exception {
        HostStandIn host = new HostStandIn();
        host.boot();
        host.serve(port);
        return host;
    }

    public AnnotationConfigApplicationContext getContext() {
        return context;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @SuppressWarnings("unchecked")
    private void boot() throws Exception {
        Element plugin;
        try (InputStream in = getClass().getResourceAsStream("/atlassian-plugin.xml")) {
            plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        context.getEnvironment().getPropertySources().addLast(new ResourcePropertySource("classpath:vacationmanager.properties"));
        context.scan("com.atlassian", "org.ofbiz", "pl.com.tt.apdc.vacationmanager");
        ComponentAccessor.setContext(context);
        context.refresh();

        ActiveObjects ao = context.getBean(ActiveObjects.class);
        List<Class<? extends RawEntity<?>>> entities = new ArrayList<>();
        for (Element e : children(plugin, "entity")) {
            entities.add((Class<? extends RawEntity<?>>) Class.forName(e.getTextContent().trim()));
        }
        ModelVersion current = ModelVersion.valueOf(modelVersion(null));
        for (Element e : children(plugin, "upgradeTask")) {
            ActiveObjectsUpgradeTask task = (ActiveObjectsUpgradeTask) create(Class.forName(e.getTextContent().trim()));
            if (current.isOlderThan(task.getModelVersion())) {
                task.upgrade(current, ao);
                modelVersion(task.getModelVersion().toString());
            }
        }
        ao.migrate(entities.toArray(new Class[0]));

        for (Element e : children(plugin, "action")) {
            actions.put(e.getAttribute("alias"), e);
        }
        CustomFieldManager fields = context.getBean(CustomFieldManager.class);
        for (Element e : children(plugin, "customfield-type")) {
            String key = plugin.getAttribute("key") + ":" + e.getAttribute("key");
            fields.registerCustomFieldType(key, (CustomFieldType) create(Class.forName(e.getAttribute("class"))));
            for (Element r : children(e, "resource")) {
                fieldViews.put(key, r.getAttribute("location"));
            }
        }
        Properties vp = new Properties();
        vp.setProperty("resource.loader", "class");
        vp.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        vp.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
        velocity.init(vp);
        context.getBeansOfType(LifecycleAware.class).values().forEach(LifecycleAware::onStart);
    }

    /** The plug-in's model version, kept in its database as the host keeps it: read, or first written when given. */
    private static String modelVersion(String version) throws SQLException {
        try (Connection db = DriverManager.getConnection(ActiveObjects.DB_URL, "SA", ""); Statement sql = db.createStatement()) {
            sql.execute("CREATE TABLE IF NOT EXISTS AO_MODEL_VERSION (VERSION VARCHAR(20))");
            if (version != null) {
                sql.execute("DELETE FROM AO_MODEL_VERSION");
                try (PreparedStatement insert = db.prepareStatement("INSERT INTO AO_MODEL_VERSION VALUES (?)")) {
                    insert.setString(1, version);
                    insert.execute();
                }
            }
            ResultSet row = sql.executeQuery("SELECT VERSION FROM AO_MODEL_VERSION");
            return row.next() ? row.getString(1) : "0";
        }
    }

    private static List<Element> children(Element root, String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private <T> T create(Class<T> type) {
        return context.getBeanProvider(type).getIfAvailable(() -> context.getAutowireCapableBeanFactory().createBean(type));
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private void serve(int port) throws IOException {
        DefaultResourceConfig rest = new DefaultResourceConfig();
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
        scanner.findCandidateComponents("pl.com.tt.apdc.vacationmanager").forEach(bd -> {
            try {
                rest.getSingletons().add(create(Class.forName(bd.getBeanClassName())));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        rest.getSingletons().add(new JacksonJaxbJsonProvider());
        HttpHandler jersey = ContainerFactory.createContainer(HttpHandler.class, rest);

        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(BASE + "/rest/vacationmanager/1.0", signedIn(jersey::handle));
        server.createContext(BASE + "/rest/api/2/issue", signedIn(this::issueCall));
        server.createContext(BASE + "/secure/", signedIn(this::webAction));
        server.createContext(BASE + "/browse/", signedIn(this::browse));
        server.start();
    }

    /** The logged-in user is the one HTTP Basic auth names; the password is not checked (sign-in is a stand-in). */
    private HttpHandler signedIn(Handler handler) {
        return exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            ApplicationUser user = null;
            if (auth != null && auth.startsWith("Basic ")) {
                String pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
                user = context.getBean(UserManager.class).getUserByName(pair.split(":", 2)[0]);
            }
            // Every request here needs a known user in the Authorization header, unlike Jira,
            // which also serves anonymous requests and asks for a login only where permissions
            // need a user.
            if (user == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"jira\"");
                send(exchange, 401, "text/plain", "Log in");
                return;
            }
            JiraAuthenticationContext auths = context.getBean(JiraAuthenticationContext.class);
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
            auths.setLoggedInUser(user);
            ExecutingHttpRequest.set(headers);
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                auths.setLoggedInUser(null);
                ExecutingHttpRequest.set(null);
            }
        };
    }

    /** /secure/&lt;alias&gt;[!command].jspa: setters from the parameters, execute(), then the result's view or the redirect. */
    private void webAction(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring((BASE + "/secure/").length()).replaceFirst("\\.jspa$", "");
        String[] aliasAndCommand = name.split("!", 2);
        Element module = actions.get(aliasAndCommand[0]);
        if (module == null) {
            send(exchange, 404, "text/plain", "No action " + name);
            return;
        }
        JiraWebActionSupport action = (JiraWebActionSupport) context.getAutowireCapableBeanFactory()
                .createBean(Class.forName(module.getAttribute("name")));
        BeanWrapperImpl wrapper = new BeanWrapperImpl(action);
        parameters(exchange).forEach((key, values) -> {
            if (wrapper.isWritableProperty(key)) {
                wrapper.setPropertyValue(key, values.size() == 1 ? values.get(0) : values.toArray(new String[0]));
            }
        });
        if (aliasAndCommand.length > 1) {
            action.setCommand(aliasAndCommand[1]);
        }
        String result = action.execute();
        if (action.getRedirectUrl() != null) {
            String url = action.getRedirectUrl();
            exchange.getResponseHeaders().add("Location", url.startsWith("http") ? url : url.startsWith("/") ? BASE + url : BASE + "/secure/" + url);
            send(exchange, 302, "text/plain", "");
            return;
        }
        String template = "permissionviolation".equals(result) ? "/templates/core/no-permission.vm" : null;
        for (Element view : children(module, "view")) {
            template = view.getAttribute("name").equals(result) ? view.getTextContent().trim() : template;
        }
        if (template != null) {
            Map<String, Object> model = new HashMap<>();
            model.put("action", action);
            send(exchange, "permissionviolation".equals(result) ? 403 : 200, "text/html; charset=UTF-8", render(template, model));
            return;
        }
        send(exchange, 500, "text/plain", "No view for result " + result + ": " + action.getErrorMessages() + action.getErrors());
    }

    private String render(String template, Map<String, Object> model) {
        VelocityContext vc = new VelocityContext(model);
        vc.put("i18n", context.getBean(I18nHelper.class));
        vc.put("baseurl", BASE);
        StringWriter out = new StringWriter();
        velocity.mergeTemplate(template.replaceFirst("^/", ""), "UTF-8", vc, out);
        return out.toString();
    }

    /** The host's own issue calls: POST /issue creates, GET|POST /issue/{key}/transitions lists or runs a transition. */
    private void issueCall(HttpExchange exchange) throws Exception {
        String[] path = exchange.getRequestURI().getPath().substring((BASE + "/rest/api/2/issue").length()).split("/");
        IssueManager issues = context.getBean(IssueManager.class);
        WorkflowManager workflows = context.getBean(WorkflowManager.class);
        ApplicationUser user = context.getBean(JiraAuthenticationContext.class).getLoggedInUser();
        JsonObject body = "POST".equals(exchange.getRequestMethod())
                ? new Gson().fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class)
                : null;
        // Creation here checks no create permission and validates no field, unlike Jira's REST
        // create, which answers 400 with the field errors; here a missing project or issue type
        // throws, and signedIn turns that into a 500.
        if (path.length <= 1 && body != null) {
            MutableIssue issue = context.getBean(IssueFactory.class).getIssue();
            JsonObject fields = body.getAsJsonObject("fields");
            issue.setProjectObject(context.getBean(ProjectManager.class)
                    .getProjectByCurrentKey(fields.getAsJsonObject("project").get("key").getAsString()));
            issue.setIssueTypeId(fields.getAsJsonObject("issuetype").get("id").getAsString());
            issue.setReporter(fields.has("reporter")
                    ? context.getBean(UserManager.class).getUserByName(fields.getAsJsonObject("reporter").get("name").getAsString())
                    : user);
            issue.setSummary(fields.has("summary") ? fields.get("summary").getAsString() : null);
            issue.setDescription(fields.has("description") ? fields.get("description").getAsString() : null);
            CustomFieldManager customFields = context.getBean(CustomFieldManager.class);
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                if (f.getKey().startsWith("customfield_")) {
                    CustomField cf = customFields.getCustomFieldObject(f.getKey());
                    issue.setCustomFieldValue(cf, value(cf, f.getValue()));
                }
            }
            MutableIssue created = issues.createIssueObject(user, issue);
            workflows.runInitialAction(created);
            // Jira's create answer also carries a self link to the new issue; this one holds only
            // the id and the key.
            send(exchange, 201, "application/json", "{\"id\":\"" + created.getId() + "\",\"key\":\"" + created.getKey() + "\"}");
            return;
        }
        MutableIssue issue = path.length > 1 ? issues.getIssueObject(path[1]) : null;
        if (issue == null || path.length < 3 || !"transitions".equals(path[2])) {
            send(exchange, 404, "application/json", "{\"errorMessages\":[\"Issue does not exist\"]}");
        } else if (body == null) {
            List<Map<String, String>> list = new ArrayList<>();
            // Each transition here has only an id and a name; Jira's list describes each one
            // further, for example with the status it leads to.
            workflows.getAvailableActions(issue).forEach((id, name) -> list.add(Map.of("id", String.valueOf(id), "name", name)));
            send(exchange, 200, "application/json", new Gson().toJson(Map.of("transitions", list)));
        } else {
            try {
                workflows.transition(issue, body.getAsJsonObject("transition").get("id").getAsInt(), user);
                send(exchange, 204, "application/json", "");
            } catch (WorkflowException e) {
                send(exchange, 400, "application/json", new Gson().toJson(Map.of("errorMessages", List.of(String.valueOf(e.getMessage())))));
            }
        }
    }

    /** A custom field's value from the JSON the host takes: dates as yyyy-MM-dd, numbers, users by name, else text. */
    private Object value(CustomField cf, JsonElement json) {
        CustomFieldType type = cf.getCustomFieldType();
        if (type instanceof DateCFType || type instanceof DateTimeCFType) {
            // A date-time field takes a bare yyyy-MM-dd here and stores midnight of that day,
            // unlike Jira, whose REST API takes a full date and time for such fields; a value with
            // a time part fails to parse here.
            return Timestamp.valueOf(LocalDate.parse(json.getAsString()).atStartOfDay());
        } else if (type instanceof NumberCFType) {
            return json.getAsDouble();
        } else if (type instanceof UserCFType) {
            return context.getBean(UserManager.class).getUserByName(
                    json.isJsonObject() ? json.getAsJsonObject().get("name").getAsString() : json.getAsString());
        }
        return json.getAsString();
    }

    /** /browse/{key}: the issue with its fields; a plug-in field is rendered by its own view. */
    private void browse(HttpExchange exchange) throws Exception {
        MutableIssue issue = context.getBean(IssueManager.class).getIssueObject(exchange.getRequestURI().getPath().substring((BASE + "/browse/").length()));
        if (issue == null) {
            send(exchange, 404, "text/plain", "Issue does not exist");
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(issue.getKey()).append(" ").append(issue.getSummary())
                .append("</h1><p>Status: ").append(issue.getStatus() == null ? "" : issue.getStatus().getName())
                .append("</p><p>Reporter: ").append(issue.getReporter() == null ? "" : issue.getReporter().getDisplayName())
                .append("</p><p>").append(issue.getDescription() == null ? "" : issue.getDescription()).append("</p><dl>");
        for (CustomField cf : context.getBean(CustomFieldManager.class).getCustomFieldObjects()) {
            Object value = issue.getCustomFieldValue(cf);
            String view = fieldViews.get(cf.getCustomFieldType().getKey());
            html.append("<dt>").append(cf.getName()).append("</dt><dd>");
            if (view != null) {
                Map<String, Object> model = new HashMap<>(((AbstractSingleFieldType) cf.getCustomFieldType()).getVelocityParameters(issue, cf, null));
                model.put("customField", cf);
                model.put("issue", issue);
                model.put("value", value);
                html.append(render(view, model));
            } else if (value != null) {
                html.append(value instanceof ApplicationUser ? ((ApplicationUser) value).getDisplayName() : value);
            }
            html.append("</dd>");
        }
        html.append("</dl><ul>");
        context.getBean(WorkflowManager.class).getAvailableActions(issue)
                .forEach((id, name) -> html.append("<li>").append(id).append(": ").append(name).append("</li>"));
        send(exchange, 200, "text/html; charset=UTF-8", html.append("</ul></body></html>").toString());
    }

    private static Map<String, List<String>> parameters(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, List<String>> params = new LinkedHashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (!part.isEmpty()) {
                String[] kv = part.split("=", 2);
                params.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
