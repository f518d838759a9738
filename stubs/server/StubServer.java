/*
 * Stand-in for the app's company backend, which cannot be had here.
 *
 * It serves, on 127.0.0.1 only, the endpoints the app calls on the server chosen in
 * ConfiguracoesActivity (preference pref_chosen_server):
 *  - the WCF-style Volley calls under WS/Servico.svc/MobileWeb/... (VerificaHora, AutenticarUsuario,
 *    BuscarRotaComTaxaGeral, the reference tables, the 80 s sync AtualizarInformacoesJSON, messages,
 *    positions, tolls, PNPs, return statuses...);
 *  - POST ProcessaCommando, the outbox of occurrences (5), trades (7), "on my way" (8) and digital
 *    signatures (9);
 *  - the Retrofit paths (BuscarQuestionario, BuscarIndicadoresEntregaFacil, api/troca/..., api/Equipe/...,
 *    api/ParametrizacaoHive/..., DownloadVersaoAtualizacaoApk, the customer-details PUT), each both at
 *    "/" and under "/WS/Servico.svc/MobileWeb/" (and "/api/" for the version client's base);
 *  - the uploads (UploadDatabaseLogMobile, UploadDatabaseMobile), saved next to the log;
 *  - under "/pagamentos/", the payments API of the payments screen (another company's server; see
 *    the "Payments API" section);
 *  - under "/satisfaction/", the satisfaction survey's own server (see the "Satisfaction survey" section).
 *
 * Every answer is computed from the data file the user writes (see example-data.json) and from what
 * the app posted before: login checks plate and CPF and opens a session, later calls carry it in the
 * headers sessionId / placaVeiculo; delivered and returned stops change the route the server keeps,
 * returns get statuses, trades get business codes, messages are handed out once. Every request is
 * appended to the log file. Nothing is answered that the data or the posts did not give.
 *
 * The routing SDK vendor's cloud stand-in (FoxtrotCloud) answers under /foxtrot/.
 *
 * Run: java -cp <gson jar>:<classes> stubs.server.StubServer --port 8089 --data example-data.json [--log FILE]
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class StubServer {

    /** Where the Volley calls live; Retrofit paths are also accepted there. */
    static final String MW = "/WS/Servico.svc/MobileWeb";

    /** Keys of a route in the data file that are the server's own and never sent inside the route. */
    static final String[] ROUTE_SERVER_KEYS = {"placa", "cpfMotorista", "sincronizacao", "pnpsTratar",
            "statusDevolucoes", "trocas", "indicadores", "taxasDescarga", "questionarios", "finalizada"};

    /** Default texts of refusals, used when the data file's "textos" does not give its own. */
    static final Map<String, String> TEXTOS = Map.of(
            "loginRecusado", "Placa ou CPF não cadastrados.",
            "dispositivoNaoCadastrado", "Dispositivo não cadastrado.",
            "versaoNaoPermitida", "Versão do aplicativo não permitida. Atualize o aplicativo.",
            "semRota", "Nenhuma rota disponível para a placa informada.",
            "sessaoInvalida", "Sessão inválida. Faça o login novamente.",
            "sessaoEncerrada", "Sua sessão foi encerrada porque houve um novo login com esta placa.");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Gson gsonLog = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Path baseDir;
    private final Path logFile;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() / 1000);
    private volatile boolean sessionRequired = true;
    private volatile boolean echo;   // also print the log on stdout (command line only)

    /** Open sessions by id, and the newest session of each plate. */
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> newestSessionByPlate = new HashMap<>();
    /** Server-side state of each route by CodigoRota: the data's route object, changed by the posts. */
    private final Map<Long, RouteState> routes = new LinkedHashMap<>();
    /** Everything received: endpoint name -> records {method, query, headers, body}. */
    private final Map<String, List<JsonObject>> received = new LinkedHashMap<>();
    /** Items of ProcessaCommando by command code ("5", "7", "8", "9"). */
    private final Map<String, List<JsonElement>> commandItems = new LinkedHashMap<>();
    /** Messages waiting for each plate (dispatch -> driver); handed out once. */
    private final Map<String, List<JsonObject>> inbox = new HashMap<>();
    /** Devices seen by ValidarDispositivo / VerificarAtualizacaoApp, by imei. */
    private final Map<String, JsonObject> devicesSeen = new LinkedHashMap<>();

    static final class Session {
        String id, placa, cpf;
        JsonObject motorista, unidade;
        Long codigoRota;
    }

    static final class RouteState {
        JsonObject rota;            // as in the data file, with delivery status changed by the posts
        JsonObject sync = new JsonObject();   // dispatcher's switches for AtualizarInformacoesJSON
        String situacao = "1";      // 1 not started, 2 started (route downloaded), see StatusRota
        boolean finalizada;         // CHEGADA_REVENDA received: the route is no longer handed out
        boolean statusPendente;     // return statuses changed since the app last read them
        boolean taxasPendentes;     // unloading fees not yet read by the app
        boolean enviarDatabase;     // ask the app once for its databases
        JsonArray statusDevolucoes = new JsonArray();
        JsonArray trocas = new JsonArray();
        JsonArray pnps = new JsonArray();
    }

    // ------------------------------------------------------------------------------------------
    // Start / stop

    public static void main(String[] args) throws IOException {
        int port = 8089;
        Path dataFile = null, log = null;
        boolean relaxed = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--data": dataFile = Paths.get(args[++i]); break;
                case "--log": log = Paths.get(args[++i]); break;
                case "--sessao-opcional": relaxed = true; break;
                default:
                    System.err.println("usage: StubServer --port N --data FILE [--log FILE] [--sessao-opcional]");
                    System.exit(2);
            }
        }
        if (dataFile == null) {
            System.err.println("--data FILE is required");
            System.exit(2);
        }
        if (log == null) log = Paths.get(System.getProperty("java.io.tmpdir"), "stub-server.log");
        StubServer s = new StubServer(readJson(dataFile), dataFile.toAbsolutePath().getParent(), port, log);
        s.echo = true;
        s.requireSession(!relaxed);
        System.out.println("StubServer on http://127.0.0.1:" + s.port() + "/  data=" + dataFile + "  log=" + log.toAbsolutePath());
        System.out.println("Point the app at it: Configurações, server \"127.0.0.1:" + s.port() + "\" (pref_chosen_server)");
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the data file; logs to a temporary file (see {@link #logFile()}). */
    public static StubServer start(int port, Path data) {
        try {
            return new StubServer(readJson(data), data.toAbsolutePath().getParent(), port,
                    Files.createTempFile("stub-server", ".log"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts with the data given as JSON text; logs to a temporary file (see {@link #logFile()}). */
    public static StubServer start(int port, String dataJson) {
        return start(port, JsonParser.parseString(dataJson).getAsJsonObject());
    }

    public static StubServer start(int port, JsonObject data) {
        try {
            Path log = Files.createTempFile("stub-server", ".log");
            return new StubServer(data.deepCopy(), log.getParent(), port, log);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(JsonObject data, Path baseDir, int port, Path logFile) {
        this.data = data;
        this.baseDir = baseDir;
        this.logFile = logFile;
        try {
            Files.createDirectories(logFile.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement r : arr(data, "rotas")) {
            RouteState st = new RouteState();
            st.rota = r.getAsJsonObject().deepCopy();
            if (st.rota.has("sincronizacao")) st.sync = st.rota.getAsJsonObject("sincronizacao").deepCopy();
            st.statusDevolucoes = arr(st.rota, "statusDevolucoes").deepCopy();
            st.statusPendente = st.statusDevolucoes.size() > 0;
            st.taxasPendentes = arr(st.rota, "taxasDescarga").size() > 0;
            st.trocas = arr(st.rota, "trocas").deepCopy();
            st.pnps = arr(st.rota, "pnpsTratar").deepCopy();
            st.finalizada = bool(st.rota, "finalizada");
            routes.put(lng(st.rota, "CodigoRota"), st);
        }
        for (JsonElement m : arr(data, "mensagens")) queueMessage(m.getAsJsonObject().deepCopy());
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", this::handle);
        http.createContext("/foxtrot/", new FoxtrotCloud(this)::handle);
        http.start();
        log("START port=" + port() + " data routes=" + routes.keySet());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        log("STOP");
    }

    public Path logFile() {
        return logFile;
    }

    /** When false, calls without a valid sessionId/placaVeiculo are answered anyway (and logged). */
    public void requireSession(boolean required) {
        sessionRequired = required;
    }

    // ------------------------------------------------------------------------------------------
    // Test API: what the app sent, and the dispatcher's side

    /** Bodies the app POSTed/PUT to an endpoint (name without path, e.g. "EnviarMensagensPost"). */
    public synchronized List<JsonObject> posted(String endpoint) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : received.getOrDefault(endpoint.toLowerCase(Locale.ROOT), List.of()))
            if (r.has("body") && r.get("body").isJsonObject()) out.add(r.getAsJsonObject("body"));
        return out;
    }

    /** Every request to an endpoint: {method, query{}, headers{}, body?}. */
    public synchronized List<JsonObject> requests(String endpoint) {
        return new ArrayList<>(received.getOrDefault(endpoint.toLowerCase(Locale.ROOT), List.of()));
    }

    /** Items of all ProcessaCommando calls with this code ("5" occurrences, "7", "8", "9"). */
    public synchronized List<JsonElement> commands(String codigoCommand) {
        return new ArrayList<>(commandItems.getOrDefault(codigoCommand, List.of()));
    }

    /** Occurrences (command 5 items) of one type (TipoOcorrencia code, e.g. 2 ENTREGA_REALIZADA). */
    public synchronized List<JsonObject> occurrences(int tipo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : commandItems.getOrDefault("5", List.of()))
            if (e.isJsonObject() && lng(e.getAsJsonObject(), "tipo") == tipo) out.add(e.getAsJsonObject());
        return out;
    }

    /** Dispatch writes to a driver: queued for the plate, handed out by the next BuscarListaMensagensJSON. */
    public synchronized void sendMessage(String placa, String usuario, String texto) {
        JsonObject m = new JsonObject();
        m.addProperty("placaVeiculo", placa);
        m.addProperty("usuario", usuario);
        m.addProperty("texto", texto);
        queueMessage(m);
    }

    /** Dispatch decides a return: every status of that delivery gets the action (SituacaoDevolucao code). */
    public synchronized void handleReturn(long codigoRota, long codigoEntrega, int acaoDevolucao) {
        RouteState st = routes.get(codigoRota);
        if (st == null) throw new IllegalArgumentException("no route " + codigoRota);
        for (JsonElement e : st.statusDevolucoes) {
            JsonObject s = e.getAsJsonObject();
            if (lng(s, "Entrega") == codigoEntrega) s.addProperty("AcaoDevolucao", acaoDevolucao);
        }
        st.statusPendente = true;
        log("DISPATCH return route=" + codigoRota + " entrega=" + codigoEntrega + " acao=" + acaoDevolucao);
    }

    /**
     * The dispatcher's switches answered by AtualizarInformacoesJSON for a route (live object: e.g.
     * addProperty("CancelarRota","true"), ("SituacaoRota","3"), ("IniciarPosicionamento",true)).
     */
    public synchronized JsonObject sync(long codigoRota) {
        return routes.get(codigoRota).sync;
    }

    /** The codes of the routes in the data file. */
    public synchronized java.util.Set<Long> routeIds() {
        return new java.util.TreeSet<>(routes.keySet());
    }

    /** The route as the server now holds it (deliveries' status follow the posted occurrences). */
    public synchronized JsonObject route(long codigoRota) {
        return routes.get(codigoRota).rota.deepCopy();
    }

    /** Asks the app, through the next sync, to upload its databases. */
    public synchronized void requestDatabase(long codigoRota) {
        routes.get(codigoRota).enviarDatabase = true;
    }

    // ------------------------------------------------------------------------------------------
    // Dispatch

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String name = endpointName(path);
        JsonObject rec = new JsonObject();
        rec.addProperty("method", method);
        rec.addProperty("path", path);
        rec.add("query", gson.toJsonTree(q));
        JsonObject hdr = new JsonObject();
        for (String h : new String[]{"sessionId", "placaVeiculo", "DeviceID", "cdRota", "Content-Type", "Authorization"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) hdr.addProperty(h, v);
        }
        rec.add("headers", hdr);
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        if (raw.length > 0) {
            if (ctype != null && ctype.startsWith("multipart/")) {
                rec.add("parts", saveMultipart(name, ctype, raw));
            } else {
                String text = new String(raw, StandardCharsets.UTF_8);
                try {
                    rec.add("body", JsonParser.parseString(text));
                } catch (RuntimeException notJson) {
                    rec.addProperty("body", text);
                }
            }
        }
        Reply reply;
        try {
            synchronized (this) {
                received.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(rec);
                reply = answer(name, q, hdr, rec);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "application/json", erro("Erro interno do stand-in: " + e));
            e.printStackTrace();
        }
        log(method + " " + ex.getRequestURI() + " " + gsonLog.toJson(shorten(hdr))
                + (rec.has("body") ? " body=" + gsonLog.toJson(shorten(rec.get("body"))) : "")
                + (rec.has("parts") ? " parts=" + gsonLog.toJson(rec.get("parts")) : "")
                + "\n    -> " + reply.status + " " + (reply.file != null ? "<file " + reply.file + ">"
                : gsonLog.toJson(shorten(parseOrText(reply.body)))));
        byte[] out = reply.file != null ? Files.readAllBytes(reply.file) : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (out.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** "/WS/Servico.svc/MobileWeb/api/troca/ListarMotivos" and "/api/troca/ListarMotivos" -> "api/troca/ListarMotivos". */
    static String endpointName(String path) {
        String p = path;
        if (p.regionMatches(true, 0, MW + "/", 0, MW.length() + 1)) p = p.substring(MW.length());
        p = p.replaceAll("^/+", "").replaceAll("/+$", "");
        String lower = p.toLowerCase(Locale.ROOT);
        // The version client's base is ".../api/": "api/DownloadVersaoAtualizacaoApk".
        if (lower.startsWith("api/") && !lower.startsWith("api/troca/") && !lower.startsWith("api/equipe/")
                && !lower.startsWith("api/parametrizacaohive/")) p = p.substring(4);
        return p;
    }

    static final class Reply {
        final int status;
        final String contentType;
        final String body;
        final Path file;

        Reply(int status, String contentType, String body) {
            this(status, contentType, body, null);
        }

        Reply(int status, String contentType, String body, Path file) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.file = file;
        }
    }

    private Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(e));
    }

    /** Answers of data the user wrote: un-annotated keys also sent capitalised (jobs.md §0.3). */
    private Reply dataJson(JsonElement e) {
        return json(bothSpellings(e.deepCopy()));
    }

    private Reply answer(String name, Map<String, String> q, JsonObject hdr, JsonObject rec) {
        switch (name.toLowerCase(Locale.ROOT)) {
            // ---- setup and login (no session yet)
            case "verificahora": return verificaHora(q);
            case "validardispositivo": return validarDispositivo(q);
            case "carregarconfiguracoes": {
                JsonObject w = new JsonObject();
                w.add("Configuracao", obj(data, "configuracoesMDM").deepCopy());
                return dataJson(w);
            }
            case "autenticarusuario": return autenticar(q);
            case "processacommando": return processaCommando(rec);
            case "uploaddatabasemobile": return json(new JsonObject());
            case "uploaddatabaselogmobile": return json(new JsonPrimitive(rec.has("parts")));
            default: break;
        }
        if (name.toLowerCase(Locale.ROOT).startsWith("pagamentos/")) return pagamentos(name.substring(11), rec);
        if (name.toLowerCase(Locale.ROOT).startsWith("satisfaction/")) return satisfaction(name.substring(13), q, rec);
        if (!KNOWN.contains(name.toLowerCase(Locale.ROOT)))
            return new Reply(404, "application/json; charset=utf-8", erro("Endpoint desconhecido: " + name));
        // ---- everything else belongs to a session
        Session s = session(hdr);
        boolean sent = hdr.has("sessionId") || hdr.has("placaVeiculo");
        if (s == null && sessionRequired && (sent || !optionalSession(name))) {
            String id = str(hdr, "sessionId");
            if (name.equalsIgnoreCase("AtualizarInformacoesJSON") && id != null && isSuperseded(id)) {
                JsonObject w = new JsonObject();
                w.addProperty("SituacaoRota", "2");
                w.addProperty("DriverLoginToken", "");
                w.addProperty("MensagemSessaoUsuario", texto("sessaoEncerrada"));
                return json(w);
            }
            return new Reply(401, "application/json; charset=utf-8", erro(texto("sessaoInvalida")));
        }
        RouteState st = s != null && s.codigoRota != null ? routes.get(s.codigoRota) : null;
        if (st == null) st = routeFromQuery(q);
        if (st == null && q.containsKey("placaVeiculo")) st = routeByPlate(q.get("placaVeiculo"));
        JsonObject unidade = s != null ? s.unidade : unitOfRoute(st);
        if (unidade == null && arr(data, "unidades").size() == 1) unidade = arr(data, "unidades").get(0).getAsJsonObject();
        switch (name.toLowerCase(Locale.ROOT)) {
            case "buscarrotacomtaxageral": return buscarRota(s, q);
            case "buscarlistamotivodevolucao": return dataJson(table(unidade, st, "motivosDevolucao"));
            case "buscarlistamotivopnp": return dataJson(table(unidade, st, "motivosPnp"));
            case "buscardepositos": return dataJson(table(unidade, st, "depositos"));
            case "buscarcategoriaspdvcritico": return dataJson(table(unidade, st, "categoriasPdvCritico"));
            case "buscarmotivosnaorecolha": return dataJson(table(unidade, st, "motivosNaoRecolha"));
            case "buscarlistamotivoestadia": return dataJson(table(unidade, st, "motivosEstadia"));
            case "atualizarmotivosnaorecolharastreada": return dataJson(table(unidade, st, "motivosNaoRecolhaRastreada"));
            case "buscarquestionario": return dataJson(table(unidade, st, "questionarios"));
            case "buscarindicadoresentregafacil": return indicadores(st, q);
            case "api/troca/listarmotivos": return dataJson(table(unidade, st, "motivosTroca"));
            case "api/troca/listarprodutos": return dataJson(table(unidade, st, "produtosTroca"));
            case "api/troca/listarporrota": return dataJson(st == null ? new JsonArray() : st.trocas);
            case "api/troca/listarporcliente": return trocasCliente(q);
            case "api/equipe/listarajudantes": return ajudantes(st);
            case "api/parametrizacaohive/listarmodulosativos": return hive(q);
            case "buscarinformacoestelaintimidadecliente": return clientes(unidade, st);
            case "atualizarinformacoestelaintimidade": return atualizarClientes(unidade, rec);
            case "downloadversaoatualizacaoapk": return downloadApk(q);
            case "verificaratualizacaoapp": {
                devicesSeen.computeIfAbsent(q.getOrDefault("imei", ""), k -> new JsonObject())
                        .add("VerificarAtualizacaoApp", gson.toJsonTree(q));
                return json(new JsonObject());
            }
            case "atualizarinformacoesjson": return sincronizar(s, st);
            case "buscarlistamensagensjson": return mensagens(q.getOrDefault("placaVeiculo", s == null ? "" : s.placa), s);
            case "enviarmensagenspost": return receberMensagens(rec, s);
            case "buscarstatusdevolucoesjson": {
                if (st == null) return json(new JsonArray());
                st.statusPendente = false;
                return dataJson(st.statusDevolucoes);
            }
            case "atualizartaxadescargaclienteaprovadas": return taxas(st, q);
            case "buscarpnpstratar": return dataJson(st == null ? new JsonArray() : st.pnps);
            case "justificarpnpmotorista": return justificarPnp(st, rec);
            case "posicoesprevistosrealizados": {
                JsonObject w = new JsonObject();
                w.addProperty("PosicoesPrevistosRealizadosResult", body(rec).has("posicoes"));
                return json(w);
            }
            case "cadastrartaxaspedagios": {
                JsonObject w = new JsonObject();
                w.addProperty("CadastrarTaxasPedagiosResult", Boolean.toString(body(rec).has("taxasPedagios")));
                return json(w);
            }
            case "atualizarultimaposicaoveiculo": {
                JsonObject w = new JsonObject(), r = new JsonObject();
                r.addProperty("RenovarTimer", st != null && bool(st.sync, "IniciarPosicionamento"));
                w.add("Retorno", r);
                return json(w);
            }
            case "informartempoduracaorota": {
                if (st != null && body(rec).has("DuracaoRotaTotalSegundos"))
                    st.rota.add("DuracaoRotaTotalSegundos", body(rec).get("DuracaoRotaTotalSegundos"));
                return json(new JsonObject());
            }
            default:
                return new Reply(404, "application/json; charset=utf-8", erro("Endpoint desconhecido: " + name));
        }
    }

    /** Endpoints answered after login (names in lower case). */
    static final java.util.Set<String> KNOWN = java.util.Set.of("buscarrotacomtaxageral", "buscarlistamotivodevolucao",
            "buscarlistamotivopnp", "buscardepositos", "buscarcategoriaspdvcritico", "buscarmotivosnaorecolha",
            "buscarlistamotivoestadia", "atualizarmotivosnaorecolharastreada", "buscarquestionario",
            "buscarindicadoresentregafacil", "api/troca/listarmotivos", "api/troca/listarprodutos", "api/troca/listarporrota",
            "api/troca/listarporcliente", "api/equipe/listarajudantes", "api/parametrizacaohive/listarmodulosativos",
            "buscarinformacoestelaintimidadecliente", "atualizarinformacoestelaintimidade", "downloadversaoatualizacaoapk",
            "verificaratualizacaoapp", "atualizarinformacoesjson", "buscarlistamensagensjson", "enviarmensagenspost",
            "buscarstatusdevolucoesjson", "atualizartaxadescargaclienteaprovadas", "buscarpnpstratar", "justificarpnpmotorista",
            "posicoesprevistosrealizados", "cadastrartaxaspedagios", "atualizarultimaposicaoveiculo", "informartempoduracaorota");

    /** Retrofit clients (whose header-setting config is not in the tree) and the customer API: session checked only if sent. */
    static boolean optionalSession(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.startsWith("api/troca/") || n.startsWith("api/equipe/") || n.equals("buscarquestionario")
                || n.equals("buscarindicadoresentregafacil") || n.equals("buscarinformacoestelaintimidadecliente")
                || n.equals("atualizarinformacoestelaintimidade");
    }

    // ------------------------------------------------------------------------------------------
    // Setup and login

    private Reply verificaHora(Map<String, String> q) {
        // The device's UTC clock against ours; "false" makes ServerDateAndTimeFeatureCheck fail.
        String d = q.get("dataAtualDispositivo");
        long tolerance = data.has("toleranciaHoraMinutos") ? data.get("toleranciaHoraMinutos").getAsLong() : 10;
        boolean ok;
        try {
            LocalDateTime device = LocalDateTime.parse(d.replace("Z", ""), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            ok = Math.abs(Duration.between(device.toInstant(ZoneOffset.UTC), Instant.now()).toMinutes()) <= tolerance;
        } catch (RuntimeException e) {
            ok = false; // no device time to compare
        }
        return new Reply(200, "application/json; charset=utf-8", Boolean.toString(ok));
    }

    private Reply validarDispositivo(Map<String, String> q) {
        String imei = q.getOrDefault("imei", "");
        devicesSeen.computeIfAbsent(imei, k -> new JsonObject()).add("ValidarDispositivo", gson.toJsonTree(q));
        JsonObject device = find(arr(data, "dispositivos"), "imei", imei);
        // The app ignores this answer (CargaConfiguracoesActivity goes on either way).
        return device != null ? dataJson(device) : new Reply(200, "application/json; charset=utf-8",
                erro(texto("dispositivoNaoCadastrado")));
    }

    private Reply autenticar(Map<String, String> q) {
        String placa = q.getOrDefault("placaVeiculo", "").trim().toUpperCase(Locale.ROOT);
        String cpf = q.getOrDefault("senha", "").replaceAll("\\D", "");
        JsonObject motorista = null;
        for (JsonElement e : arr(data, "motoristas")) {
            JsonObject m = e.getAsJsonObject();
            if (cpf.equals(str(m, "cpf").replaceAll("\\D", "")) && platesOf(m).contains(placa)) motorista = m;
        }
        if (motorista == null || cpf.isEmpty()) return refuse(texto("loginRecusado"));
        JsonObject unidade = unit(str(motorista, "unidade"));
        if (unidade == null) return refuse(texto("loginRecusado"));
        if (bool(unidade, "exigirDispositivoCadastrado")
                && find(arr(data, "dispositivos"), "imei", q.getOrDefault("imei", "")) == null)
            return refuse(texto("dispositivoNaoCadastrado"));
        long versaoAtual = parseLong(q.get("codigoVersaoAtual"));
        if (unidade.has("versaoMinima") && versaoAtual < unidade.get("versaoMinima").getAsLong())
            return refuse(texto("versaoNaoPermitida"));

        Session s = new Session();
        byte[] b = new byte[12];
        random.nextBytes(b);
        s.id = java.util.HexFormat.of().formatHex(b);
        s.placa = placa;
        s.cpf = cpf;
        s.motorista = motorista;
        s.unidade = unidade;
        RouteState st = routeOf(motorista, placa);
        s.codigoRota = st == null ? null : lng(st.rota, "CodigoRota");
        sessions.put(s.id, s);
        newestSessionByPlate.put(placa, s.id);

        // Autenticacao: un-annotated fields under their Java name and capitalised, the rest as annotated.
        JsonObject a = new JsonObject();
        both(a, "sessao", new JsonPrimitive(s.id));
        both(a, "codigoUnidadeNegocio", new JsonPrimitive(str(unidade, "codigoUnidadeNegocio")));
        if (unidade.has("codigoEmpresa")) both(a, "codigoEmpresa", unidade.get("codigoEmpresa"));
        if (motorista.has("status")) both(a, "status", motorista.get("status"));
        if (unidade.has("ConfiguracaoUnidade")) both(a, "configuracaoUnidade", unidade.get("ConfiguracaoUnidade").deepCopy());
        both(a, "ativarRecebimentoEntrega", new JsonPrimitive(bool(unidade, "ativarRecebimentoEntrega")));
        both(a, "utilizarEstadia", new JsonPrimitive(bool(unidade, "utilizarEstadia")));
        for (String k : new String[]{"DataChamadaMatinal", "MensagemFrotaLegal"})
            if (motorista.has(k)) a.add(k, motorista.get(k));
        for (String k : new String[]{"UsarMetodoGps", "HabilitarBloqueioControle", "Nps", "PermitirNovasPosicoes"}) {
            JsonElement v = motorista.has(k) ? motorista.get(k) : unidade.get(k);
            if (v != null) a.add(k, v);
        }
        a.addProperty("NomeMotorista", str(motorista, "nome"));
        a.addProperty("CodigoVersaoApk", newestApk(versaoAtual));
        return json(a);
    }

    /** The app's own refusal form: a body holding the text "Error", parsed by ErroMiddleware (field "Erro"). */
    private Reply refuse(String msg) {
        return new Reply(200, "application/json; charset=utf-8", erro(msg));
    }

    private String erro(String msg) {
        JsonObject e = new JsonObject();
        e.addProperty("Erro", msg);
        e.addProperty("erro", msg);
        e.addProperty("Error", msg);
        return gson.toJson(e);
    }

    private long newestApk(long versaoAtual) {
        long best = 0;
        for (JsonElement e : arr(data, "versoesApk")) {
            long c = lng(e.getAsJsonObject(), "codigo");
            if (c > versaoAtual && c > best) best = c;
        }
        return best;
    }

    private Reply downloadApk(Map<String, String> q) {
        JsonObject v = find(arr(data, "versoesApk"), "codigo", q.getOrDefault("codigoVersaoDownload", ""));
        if (v == null || !v.has("arquivo")) return new Reply(404, "application/json; charset=utf-8", erro("Versão não encontrada."));
        Path f = baseDir.resolve(str(v, "arquivo"));
        if (!Files.isRegularFile(f)) return new Reply(404, "application/json; charset=utf-8", erro("Arquivo não encontrado: " + f));
        return new Reply(200, "application/zip", "", f);
    }

    private Reply hive(Map<String, String> q) {
        JsonObject u = unit(q.getOrDefault("codigoUnidadeNegocio", ""));
        return json(u == null ? new JsonArray() : arr(u, "modulosHive").deepCopy()); // config is a map: sent as written
    }

    // ------------------------------------------------------------------------------------------
    // Route and tables

    private Reply buscarRota(Session s, Map<String, String> q) {
        RouteState st = s == null ? routeByPlate(q.getOrDefault("placaVeiculo", "")) :
                s.codigoRota == null ? null : routes.get(s.codigoRota);
        if (st == null || st.finalizada) {
            JsonObject r = new JsonObject();
            r.addProperty("CodigoRota", 0);
            r.addProperty("RetornoMpd", false);
            r.addProperty("MensagemErroMpd", texto("semRota"));
            return json(r);
        }
        if ("true".equalsIgnoreCase(q.get("registrarInicioRotaMpd")) && "1".equals(st.situacao)) {
            st.situacao = "2";
            st.rota.addProperty("dataInicio", q.getOrDefault("dataInicio", ""));
        }
        JsonObject r = st.rota.deepCopy();
        for (String k : ROUTE_SERVER_KEYS) r.remove(k);
        r.remove("dataInicio");
        r.addProperty("RetornoMpd", true);
        JsonObject m = s != null ? s.motorista : null;
        if (m != null && !r.has("Motorista")) r.addProperty("Motorista", str(m, "nome"));
        if (m != null && !r.has("CodigoMotorista") && m.has("codigo")) r.add("CodigoMotorista", m.get("codigo"));
        JsonObject u = s != null ? s.unidade : unitOfRoute(st);
        if (u != null && !r.has("UnidadeNegocio") && u.has("UnidadeNegocio")) r.add("UnidadeNegocio", u.get("UnidadeNegocio").deepCopy());
        if (!r.has("DriverLoginToken")) r.addProperty("DriverLoginToken", "");
        return dataJson(r);
    }

    /** A reference table: the route's own, else the unit's, else the data file's top level; [] if none. */
    private JsonArray table(JsonObject unidade, RouteState st, String key) {
        if (st != null && st.rota.has(key)) return arr(st.rota, key);
        if (unidade != null && unidade.has(key)) return arr(unidade, key);
        return arr(data, key);
    }

    private Reply indicadores(RouteState st, Map<String, String> q) {
        // Retrofit sends tiposPeriodo=a&tiposPeriodo=b; query() keeps them comma-joined.
        JsonObject ind = st == null ? new JsonObject() : obj(st.rota, "indicadores");
        JsonArray periods = new JsonArray();
        for (String t : q.getOrDefault("tiposPeriodo", "").split(",")) {
            if (t.isBlank()) continue;
            JsonObject p = new JsonObject();
            p.addProperty("TipoPeriodo", Integer.parseInt(t.trim()));
            p.add("Indicadores", arr(ind, t.trim()).deepCopy());
            periods.add(p);
        }
        JsonObject w = new JsonObject();
        w.add("IndicadoresPeriodo", periods);
        return json(w);
    }

    private Reply trocasCliente(Map<String, String> q) {
        long cliente = parseLong(q.get("cdcliente"));
        int max = q.containsKey("maxqtd") ? (int) parseLong(q.get("maxqtd")) : Integer.MAX_VALUE;
        JsonArray out = new JsonArray();
        for (RouteState st : routes.values())
            for (JsonElement t : st.trocas)
                if (lng(t.getAsJsonObject(), "CodigoClienteNegocio") == cliente && out.size() < max) out.add(t);
        return dataJson(out);
    }

    private Reply ajudantes(RouteState st) {
        JsonObject w = new JsonObject();
        if (st != null) {
            if (st.rota.has("Ajudante1")) w.add("Ajudante1", st.rota.get("Ajudante1"));
            if (st.rota.has("Ajudante2")) w.add("Ajudante2", st.rota.get("Ajudante2"));
        }
        return json(w);
    }

    /** Customers of the unit whose CodigoClienteNegocio is on the session's route (all when no route). */
    private Reply clientes(JsonObject unidade, RouteState st) {
        JsonArray all = unidade == null ? arr(data, "clientes") : table(unidade, null, "clientes");
        if (st == null) return dataJson(all);
        List<Long> onRoute = new ArrayList<>();
        for (JsonElement e : arr(st.rota, "Entregas")) onRoute.add(lng(e.getAsJsonObject(), "CodigoClienteNegocio"));
        JsonArray out = new JsonArray();
        for (JsonElement c : all) if (onRoute.contains(lng(c.getAsJsonObject(), "CodigoClienteNegocio"))) out.add(c);
        return dataJson(out);
    }

    /** PUT of changed phones / reference point: applied to the customers the server keeps. */
    private Reply atualizarClientes(JsonObject unidade, JsonObject rec) {
        JsonArray all = unidade != null && unidade.has("clientes") ? arr(unidade, "clientes") : arr(data, "clientes");
        if (rec.has("body") && rec.get("body").isJsonArray()) {
            for (JsonElement e : rec.getAsJsonArray("body")) {
                JsonObject ch = e.getAsJsonObject();
                JsonObject c = find(all, "CodigoCliente", str(ch, "CodigoCliente"));
                if (c != null) for (Map.Entry<String, JsonElement> f : ch.entrySet()) c.add(f.getKey(), f.getValue());
            }
        }
        return new Reply(200, "application/json; charset=utf-8", "");
    }

    private Reply taxas(RouteState st, Map<String, String> q) {
        JsonArray out = new JsonArray();
        if (st == null) return json(out);
        List<String> wanted = List.of(q.getOrDefault("codigosEntrega", "").split(","));
        for (JsonElement t : arr(st.rota, "taxasDescarga"))
            if (wanted.contains(str(t.getAsJsonObject(), "codigoEntrega"))) out.add(t);
        st.taxasPendentes = false;
        return dataJson(out);
    }

    // ------------------------------------------------------------------------------------------
    // While on route

    private Reply sincronizar(Session s, RouteState st) {
        JsonObject w = new JsonObject();
        if (st != null) for (Map.Entry<String, JsonElement> e : st.sync.entrySet()) w.add(e.getKey(), e.getValue());
        // The app parses SituacaoRota as an int and DriverLoginToken as a non-null string.
        if (!w.has("SituacaoRota")) w.addProperty("SituacaoRota", st == null ? "1" : st.situacao);
        if (!w.has("DriverLoginToken")) w.addProperty("DriverLoginToken",
                st != null && st.rota.has("DriverLoginToken") ? str(st.rota, "DriverLoginToken") : "");
        if (!w.has("MensagemSessaoUsuario")) w.addProperty("MensagemSessaoUsuario", "");
        if (!w.has("CancelarRota")) w.addProperty("CancelarRota", "false");
        if (!w.has("EnviarDatabase") || st.enviarDatabase)
            w.addProperty("EnviarDatabase", Boolean.toString(st != null && st.enviarDatabase));
        w.addProperty("AtualizarStatusEntrega", st != null && st.statusPendente ? "True" : "False");
        if (!w.has("AtualizarTaxaDescarga")) w.addProperty("AtualizarTaxaDescarga", st != null && st.taxasPendentes);
        if (!w.has("PNPsTratar")) w.addProperty("PNPsTratar", Integer.toString(st == null ? 0 : st.pnps.size()));
        if (st != null) st.enviarDatabase = false;
        return json(w);
    }

    private Reply mensagens(String placa, Session s) {
        List<JsonObject> q = inbox.remove(placa.toUpperCase(Locale.ROOT));
        JsonArray out = new JsonArray();
        if (q != null) q.forEach(out::add);
        // The app lists the messages of its current route (Mensagem.codigoRota): dispatch writes on it.
        for (JsonElement m : out)
            if (!m.getAsJsonObject().has("codigoRota") && s != null && s.codigoRota != null)
                m.getAsJsonObject().addProperty("codigoRota", String.valueOf(s.codigoRota));
        return dataJson(out);
    }

    private void queueMessage(JsonObject m) {
        if (!m.has("codigoMensagem")) m.addProperty("codigoMensagem", sequence.incrementAndGet());
        if (!m.has("data")) m.addProperty("data", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        inbox.computeIfAbsent(str(m, "placaVeiculo").toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(m);
    }

    private Reply receberMensagens(JsonObject rec, Session s) {
        // Kept in received("EnviarMensagensPost") and in the log; a message with "para" set to another
        // plate is handed to that plate (driver to driver).
        for (JsonElement e : arr(body(rec), "listaMensagem")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            String para = str(m, "para");
            if (!para.isEmpty() && newestSessionByPlate.containsKey(para.toUpperCase(Locale.ROOT))) {
                m.addProperty("usuario", s == null ? str(m, "placaVeiculo") : s.placa);
                m.addProperty("placaVeiculo", para);
                m.remove("para");
                m.remove("codigoMensagem");
                queueMessage(m);
            }
        }
        return json(new JsonObject());
    }

    private Reply justificarPnp(RouteState st, JsonObject rec) {
        JsonObject b = body(rec);
        if (st != null) {
            JsonArray left = new JsonArray();
            for (JsonElement p : st.pnps) if (!str(p.getAsJsonObject(), "codigo").equals(str(b, "codigoParada"))) left.add(p);
            st.pnps = left;
        }
        return json(new JsonObject());
    }

    /** The outbox: {"Comando":{"CodigoGuid","CodigoCommand","Conteudo":"<JSON text>"}} -> 200 {}. */
    private Reply processaCommando(JsonObject rec) {
        JsonObject cmd = obj(body(rec), "Comando");
        String code = str(cmd, "CodigoCommand");
        if (code.isEmpty() || !cmd.has("Conteudo"))
            return new Reply(400, "application/json; charset=utf-8", erro("Comando inválido."));
        String conteudo = str(cmd, "Conteudo").trim();
        JsonElement items;
        try {
            // 5/7/8: a JSON array; 9: objects joined by commas without brackets.
            items = JsonParser.parseString(conteudo.startsWith("[") ? conteudo : "[" + conteudo + "]");
        } catch (RuntimeException e) {
            return new Reply(400, "application/json; charset=utf-8", erro("Conteudo inválido: " + e.getMessage()));
        }
        rec.add("itens", items);
        for (JsonElement it : items.getAsJsonArray()) {
            commandItems.computeIfAbsent(code, k -> new ArrayList<>()).add(it);
            if (!it.isJsonObject()) continue;
            if (code.equals("5")) applyOccurrence(it.getAsJsonObject());
            if (code.equals("7")) registerTrade(it.getAsJsonObject());
        }
        return json(new JsonObject());
    }

    /** Delivered / returned stops change the route the server keeps; returns get a status to follow. */
    private void applyOccurrence(JsonObject o) {
        RouteState st = routes.get(lng(o, "codigoRota"));
        if (st == null) return;
        int tipo = (int) lng(o, "tipo");
        long entrega = lng(o, "codigoEntrega");
        JsonObject e = find(arr(st.rota, "Entregas"), "codigoEntrega", Long.toString(entrega));
        switch (tipo) {
            case 2: case 16: // ENTREGA_REALIZADA(_ITEM)
                if (e != null) put(e, "status", 2);
                break;
            case 3: case 15: // DEVOLUCAO(_ITEM)
                if (e != null && tipo == 3) put(e, "status", 3);
                JsonArray nfs = arr(o, "listaNotaFiscal");
                if (nfs.size() == 0) addReturnStatus(st, entrega, null, null);
                for (JsonElement nf : nfs) {
                    Long codNf = lng(nf.getAsJsonObject(), "codigoNotaFiscal");
                    JsonArray items = arr(nf.getAsJsonObject(), "listaItemNotaFiscal");
                    if (items.size() == 0 && lng(nf.getAsJsonObject(), "codigoMotivoDevolucao") == 0) continue; // delivered invoice
                    if (items.size() == 0) addReturnStatus(st, entrega, codNf, null);
                    for (JsonElement i : items) addReturnStatus(st, entrega, codNf, lng(i.getAsJsonObject(), "codigoItemNotaFiscal"));
                }
                break;
            case 7: // CHEGADA_REVENDA: back at the depot, the route is over
                st.finalizada = true;
                break;
            default:
                break;
        }
    }

    private void addReturnStatus(RouteState st, long entrega, Long nf, Long item) {
        JsonObject s = new JsonObject();
        s.addProperty("Entrega", entrega);
        if (nf != null) s.addProperty("NotaFiscal", nf);
        if (item != null) s.addProperty("ItemNotaFiscal", item);
        s.addProperty("AcaoDevolucao", 0); // NAO_TRATADA until dispatch decides (handleReturn)
        st.statusDevolucoes.add(s);
        st.statusPendente = true;
    }

    /** A trade made on the device gets its server codes; ListarPorRota then returns it. */
    private void registerTrade(JsonObject t) {
        RouteState st = routes.get(lng(t, "codigoRota"));
        if (st == null && routes.size() == 1) st = routes.values().iterator().next();
        if (st == null) return;
        JsonObject copy = t.deepCopy();
        long id = sequence.incrementAndGet();
        if (lng(copy, "CodigoTrocaReposicao") == 0) copy.addProperty("CodigoTrocaReposicao", id);
        if (lng(copy, "CodigoTrocaReposicaoNegocio") == 0) copy.addProperty("CodigoTrocaReposicaoNegocio", id);
        st.trocas.add(copy);
    }

    // ------------------------------------------------------------------------------------------
    // Sessions, units, routes

    private Session session(JsonObject hdr) {
        String id = str(hdr, "sessionId");
        Session s = sessions.get(id);
        if (s == null) return null;
        String placa = str(hdr, "placaVeiculo");
        if (!s.placa.equalsIgnoreCase(placa)) return null;
        if (isSuperseded(id)) return null;
        return s;
    }

    private boolean isSuperseded(String id) {
        Session s = sessions.get(id);
        return s != null && !id.equals(newestSessionByPlate.get(s.placa));
    }

    private JsonObject unit(String codigo) {
        return find(arr(data, "unidades"), "codigoUnidadeNegocio", codigo);
    }

    private JsonObject unitOfRoute(RouteState st) {
        if (st == null) return null;
        JsonObject u = unit(str(st.rota, "unidade"));
        if (u == null && st.rota.has("UnidadeNegocio") && arr(data, "unidades").size() == 1)
            u = arr(data, "unidades").get(0).getAsJsonObject();
        return u;
    }

    /** The driver's route: "rota" on the driver, else a route whose "placa" is the plate (not finished). */
    private RouteState routeOf(JsonObject motorista, String placa) {
        if (motorista.has("rota")) return routes.get(lng(motorista, "rota"));
        return routeByPlate(placa);
    }

    private RouteState routeByPlate(String placa) {
        for (RouteState st : routes.values())
            if (!st.finalizada && placa.equalsIgnoreCase(str(st.rota, "placa"))) return st;
        return null;
    }

    private RouteState routeFromQuery(Map<String, String> q) {
        for (String k : new String[]{"codigoRota", "CodigoRota", "cdrota"})
            if (q.containsKey(k)) return routes.get(parseLong(q.get(k)));
        return null;
    }

    private static List<String> platesOf(JsonObject m) {
        List<String> out = new ArrayList<>();
        if (m.has("placa")) out.add(str(m, "placa").toUpperCase(Locale.ROOT));
        for (JsonElement p : arr(m, "placas")) out.add(p.getAsString().toUpperCase(Locale.ROOT));
        return out;
    }

    private String texto(String key) {
        JsonObject t = obj(data, "textos");
        return t.has(key) ? t.get(key).getAsString() : TEXTOS.get(key);
    }

    // ------------------------------------------------------------------------------------------
    // Payments API: stands in for the payments company's server the payments screen calls
    // (DonusApi: POST tracking with form fields client/secret gives a token; GET
    // maps/{map}/merchants/{merchant}/payments with "Authorization: Bearer <token>" gives the payment
    // of that route and customer). Data under "pagamentos": "clientes" [{client, secret}],
    // "expiraEm" (seconds, default 3600), "pagamentos" [{map, merchant, parcial_payment,
    // payment_date, app_payment_amount, driver_payment_amount, invoices [{order, invoice, invoice_total}]}].

    /** Tokens this stand-in issued. */
    private final java.util.Set<String> paymentTokens = new java.util.HashSet<>();

    private Reply pagamentos(String path, JsonObject rec) {
        JsonObject pg = obj(data, "pagamentos");
        if (path.equalsIgnoreCase("tracking")) {
            Map<String, String> f = query(rec.has("body") && rec.get("body").isJsonPrimitive() ? rec.get("body").getAsString() : "");
            for (JsonElement c : arr(pg, "clientes")) {
                JsonObject o = c.getAsJsonObject();
                if (!str(o, "client").equals(f.get("client")) || !str(o, "secret").equals(f.get("secret"))) continue;
                JsonObject t = new JsonObject();
                t.addProperty("access_token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
                t.addProperty("expires_in", pg.has("expiraEm") ? lng(pg, "expiraEm") : 3600);
                t.addProperty("refresh_token", Long.toHexString(random.nextLong()));
                t.addProperty("refresh_expires_in", pg.has("expiraEm") ? lng(pg, "expiraEm") : 3600);
                paymentTokens.add(t.get("access_token").getAsString());
                return json(t);
            }
            return new Reply(401, "application/json; charset=utf-8", erro("Credenciais inválidas."));
        }
        String[] p = path.split("/");
        if (p.length != 5 || !p[0].equals("maps") || !p[2].equals("merchants") || !p[4].equals("payments"))
            return new Reply(404, "application/json; charset=utf-8", erro("Endpoint desconhecido: pagamentos/" + path));
        String auth = str(obj(rec, "headers"), "Authorization");
        if (!auth.startsWith("Bearer ") || !paymentTokens.contains(auth.substring(7).trim()))
            return new Reply(401, "application/json; charset=utf-8", erro("Token inválido."));
        for (JsonElement e : arr(pg, "pagamentos")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "map").equals(decode(p[1])) && str(o, "merchant").equals(decode(p[3]))) return json(o.deepCopy());
        }
        return new Reply(404, "application/json; charset=utf-8", erro("Nenhum pagamento para o mapa e cliente informados."));
    }

    // ------------------------------------------------------------------------------------------
    // Satisfaction survey: stands in for the survey library's own server (its SurveyClient, under
    // satisfaction/ on the app's chosen server). Each request names the driver, NPS system and unit
    // (driverId, npsSystemId, unitCode: the query of a GET, the body of a POST). Data under
    // "satisfacao": "perguntas" [{question, categories [{id, name}]}] and "feedbacks" [{id, message}],
    // each entry for the driverId / npsSystemId / unitCode it names (one it leaves out: any). A driver's
    // pending question is the first of theirs not yet evaluated, and the categories are that question's;
    // an evaluation takes a score 0-10 and, up to 8 when the question has categories, one of them. A
    // feedback is pending for a driver until they answer it (useful, read).

    /** What each driver answered: "q<index>|driver|system|unit" and "f<id>|driver|system|unit". */
    private final java.util.Set<String> surveyAnswered = new java.util.HashSet<>();

    private Reply satisfaction(String path, Map<String, String> q, JsonObject rec) {
        boolean post = "POST".equals(str(rec, "method"));
        JsonObject who = post ? body(rec) : gson.toJsonTree(q).getAsJsonObject();
        String driver = "|" + str(who, "driverId") + "|" + str(who, "npsSystemId") + "|" + str(who, "unitCode");
        JsonObject sat = obj(data, "satisfacao");
        JsonArray perguntas = arr(sat, "perguntas");
        int pendente = -1;
        for (int i = 0; i < perguntas.size() && pendente < 0; i++)
            if (surveyFor(perguntas.get(i).getAsJsonObject(), who) && !surveyAnswered.contains("q" + i + driver)) pendente = i;
        JsonObject pergunta = pendente < 0 ? null : perguntas.get(pendente).getAsJsonObject();
        JsonObject feedback = null;
        for (JsonElement e : arr(sat, "feedbacks"))
            if (feedback == null && surveyFor(e.getAsJsonObject(), who) && !surveyAnswered.contains("f" + str(e.getAsJsonObject(), "id") + driver))
                feedback = e.getAsJsonObject();
        String[] p = path.split("/");
        if (!post && path.equals("questions/pending")) {
            if (pergunta == null) return new Reply(204, "application/json; charset=utf-8", "");
            JsonObject o = new JsonObject();
            o.addProperty("question", str(pergunta, "question"));
            return json(o);
        }
        if (!post && path.equals("feedbacks/pending")) {
            if (feedback == null) return new Reply(204, "application/json; charset=utf-8", "");
            JsonObject o = new JsonObject();
            o.addProperty("id", str(feedback, "id"));
            o.addProperty("message", str(feedback, "message"));
            return json(o);
        }
        if (!post && path.equals("categories")) return json(pergunta == null ? new JsonArray() : arr(pergunta, "categories").deepCopy());
        if (post && path.equals("evaluations")) {
            if (pergunta == null) return new Reply(409, "application/json; charset=utf-8", erro("Nenhuma pergunta pendente para o motorista."));
            JsonElement nota = who.get("score");
            if (nota == null || !nota.isJsonPrimitive() || !nota.getAsJsonPrimitive().isNumber()
                    || nota.getAsDouble() != Math.rint(nota.getAsDouble()) || nota.getAsInt() < 0 || nota.getAsInt() > 10)
                return new Reply(400, "application/json; charset=utf-8", erro("Nota inválida."));
            String categoria = str(who, "categoryId");
            boolean conhecida = categoria.isEmpty() || find(arr(pergunta, "categories"), "id", categoria) != null;
            if (!conhecida || (categoria.isEmpty() && nota.getAsInt() <= 8 && arr(pergunta, "categories").size() > 0))
                return new Reply(400, "application/json; charset=utf-8", erro("Categoria inválida."));
            surveyAnswered.add("q" + pendente + driver);
            return json(new JsonObject());
        }
        if (post && p.length == 3 && p[0].equals("feedbacks") && p[2].equals("answer")) {
            String id = decode(p[1]);
            feedback = null;
            for (JsonElement e : arr(sat, "feedbacks"))
                if (str(e.getAsJsonObject(), "id").equals(id) && surveyFor(e.getAsJsonObject(), who)) feedback = e.getAsJsonObject();
            if (feedback == null || surveyAnswered.contains("f" + id + driver))
                return new Reply(404, "application/json; charset=utf-8", erro("Nenhum retorno pendente " + id + " para o motorista."));
            for (String k : new String[]{"useful", "read"})
                if (!who.has(k) || !who.get(k).isJsonPrimitive() || !who.getAsJsonPrimitive(k).isBoolean())
                    return new Reply(400, "application/json; charset=utf-8", erro("Campo " + k + " inválido."));
            surveyAnswered.add("f" + id + driver);
            return json(new JsonObject());
        }
        return new Reply(404, "application/json; charset=utf-8", erro("Endpoint desconhecido: satisfaction/" + path));
    }

    /** Whether a survey entry is for this driver, NPS system and unit (the keys it names must match). */
    private static boolean surveyFor(JsonObject entry, JsonObject who) {
        for (String k : new String[]{"driverId", "npsSystemId", "unitCode"})
            if (entry.has(k) && !entry.get(k).getAsString().equals(str(who, k))) return false;
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // Uploads

    /** Saves each part of a multipart body under uploads/ beside the log; returns {name, file, size}. */
    private JsonArray saveMultipart(String endpoint, String ctype, byte[] raw) throws IOException {
        JsonArray out = new JsonArray();
        int bi = ctype.indexOf("boundary=");
        if (bi < 0) return out;
        byte[] boundary = ("--" + ctype.substring(bi + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        Path dir = logFile.toAbsolutePath().getParent().resolve("uploads");
        Files.createDirectories(dir);
        int pos = indexOf(raw, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 2 <= raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, boundary, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int bodyStart = headerEnd + 4, bodyEnd = next - 2; // drop the CRLF before the boundary
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            Path f = dir.resolve(endpoint.replace('/', '_') + "-" + System.currentTimeMillis() + "-"
                    + (name == null ? "part" : name.replaceAll("[^A-Za-z0-9._-]", "_"))
                    + (fileName == null ? "" : "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_")));
            Files.write(f, java.util.Arrays.copyOfRange(raw, bodyStart, Math.max(bodyStart, bodyEnd)));
            JsonObject p = new JsonObject();
            p.addProperty("name", name);
            p.addProperty("filename", fileName);
            p.addProperty("file", f.toString());
            p.addProperty("size", Math.max(0, bodyEnd - bodyStart));
            out.add(p);
            pos = next;
        }
        return out;
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------------------------------
    // JSON and log helpers

    static JsonObject readJson(Path p) {
        try {
            return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    /** A value under k or its capitalised / uncapitalised spelling, as text ("" if absent). */
    static String str(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        return parseLong(str(o, k));
    }

    static boolean bool(JsonObject o, String k) {
        return "true".equalsIgnoreCase(str(o, k));
    }

    static JsonElement get(JsonObject o, String k) {
        if (o == null) return null;
        if (o.has(k)) return o.get(k);
        String other = Character.isUpperCase(k.charAt(0)) ? Character.toLowerCase(k.charAt(0)) + k.substring(1)
                : Character.toUpperCase(k.charAt(0)) + k.substring(1);
        return o.get(other);
    }

    static long parseLong(String s) {
        try {
            return s == null || s.isBlank() ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a)
            if (e.isJsonObject() && str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        return null;
    }

    /** Sets a number under the spelling of k the object already uses (k if neither). */
    static void put(JsonObject o, String k, long v) {
        String cap = Character.toUpperCase(k.charAt(0)) + k.substring(1);
        o.addProperty(!o.has(k) && o.has(cap) ? cap : k, v);
    }

    static void both(JsonObject o, String key, JsonElement v) {
        o.add(key, v);
        o.add(Character.toUpperCase(key.charAt(0)) + key.substring(1), v);
    }

    /** Adds the capitalised spelling of every lowercase key that lacks it ("config" maps are left as they are). */
    static JsonElement bothSpellings(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) bothSpellings(x);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : new ArrayList<>(o.entrySet())) {
                if (!f.getKey().equals("config")) bothSpellings(f.getValue());
                String k = f.getKey();
                if (!k.isEmpty() && Character.isLowerCase(k.charAt(0))) {
                    String cap = Character.toUpperCase(k.charAt(0)) + k.substring(1);
                    if (!o.has(cap)) o.add(cap, f.getValue());
                }
            }
        }
        return e;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = decode(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : decode(kv.substring(i + 1));
            q.merge(k, v, (a, b) -> a + "," + b);
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static JsonObject body(JsonObject rec) {
        return rec.has("body") && rec.get("body").isJsonObject() ? rec.getAsJsonObject("body") : new JsonObject();
    }

    private static JsonElement parseOrText(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e == null ? JsonNull.INSTANCE : e;
        } catch (RuntimeException e) {
            return new JsonPrimitive(s);
        }
    }

    /** For the log only: long strings (photos in base64) shown by their size. */
    static JsonElement shorten(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            // Conteudo of ProcessaCommando is JSON text: shown parsed.
            if (s.startsWith("[") || s.startsWith("{")) {
                JsonElement p = parseOrText(s.startsWith("[") ? s : "[" + s + "]");
                if (!p.isJsonPrimitive()) return shorten(p);
            }
            return s.length() > 300 ? new JsonPrimitive("<" + s.length() + " chars>") : e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(shorten(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.add(f.getKey(), shorten(f.getValue()));
            return o;
        }
        return e;
    }

    synchronized void log(String line) {
        String l = LocalDateTime.now().withNano(0) + " " + line + "\n";
        if (echo) System.out.print(l);
        try {
            Files.writeString(logFile, l, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("log: " + e);
        }
    }
}
