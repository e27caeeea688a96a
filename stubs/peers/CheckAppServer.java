package peers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for the app's own server (the CheckApp backend) on localhost, for runs and tests.
 * <p>
 * MockWebServer does the HTTP part; this class answers the routes the app calls under
 * {@value #API}, plus the connections list at {@value #CONNECTIONS_PATH}. It starts from the data
 * file stubs/peers/checkapp-server.json (connections, people with their passwords and surveys,
 * surveys with their questions and coded choices, measurement ranges, chats and messages), keeps
 * everything it is sent (encounters, chats, messages, players, alarm sets, password resets) in the
 * same JSON document, and answers only from that document. Replies are {status, mensaje, data}
 * with status a JSON number: 1 ok, 2 refused. Every route under {@value #API} needs the static
 * CHECK-APP-USER-API / CHECK-APP-USER-PSSWD headers the app sends, and the person's
 * APP-USUARIO-ID / APP-TOKEN-AUTH headers where the app sends them; otherwise it answers 401.
 * <p>
 * From a test: {@code server = new CheckAppServer(); server.start();} then store
 * {@link #url()} as pref_selectedEndpointURL (or point the connections setting at
 * {@link #connectionsUrl()}), drive the app, and read {@code server.held("encounters")} etc.;
 * {@link #shutdown()} at the end. By hand: {@code java peers.CheckAppServer [port] [data file]}.
 */
public class CheckAppServer {

    public static final String API = "/api-tarjeta/checkapp/";
    public static final String CONNECTIONS_PATH = "/api/connections/";
    public static final Path DATA_FILE = Paths.get("stubs", "peers", "checkapp-server.json");

    /** Routes whose calls send APP-USUARIO-ID as well as APP-TOKEN-AUTH. */
    static final List<String> WITH_ID = Arrays.asList("crear-conjunto-de-alarma", "trabajador-encuesta", "encuesta", "guardar-encuesta", "chat");

    private final MockWebServer web = new MockWebServer();
    private final JsonObject state;

    public CheckAppServer() throws IOException {
        this(DATA_FILE);
    }

    public CheckAppServer(Path dataFile) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (RuntimeException e) {
                    // A body or path the routes can't read (missing field, wrong JSON shape).
                    return json(400, reply(2, "Solicitud invalida: " + e, null));
                }
            }
        });
    }

    public void start() throws IOException {
        web.start();
    }

    public void start(int port) throws IOException {
        web.start(port);
    }

    public void shutdown() throws IOException {
        web.shutdown();
    }

    /** Base URL without the trailing slash, as the app stores it in pref_selectedEndpointURL. */
    public String url() {
        String url = web.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public String connectionsUrl() {
        return web.url(CONNECTIONS_PATH).toString();
    }

    /** A copy of one list the server holds: people, surveys, encounters, chats, messages, players, alarm_sets, password_resets... */
    public synchronized JsonArray held(String list) {
        return state.getAsJsonArray(list).deepCopy();
    }

    synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        boolean get = request.getMethod().equals("GET");
        if (get && path.equals(CONNECTIONS_PATH)) {
            JsonArray connections = held("connections");
            for (JsonElement connection : connections) connection.getAsJsonObject().addProperty("url", url());
            return json(200, connections);
        }
        if (!path.startsWith(API)) return json(404, reply(2, "Ruta no encontrada", null));
        if (!"API_USER_PLACEHOLDER".equals(request.getHeader("CHECK-APP-USER-API"))
                || !"API_PASSWORD_PLACEHOLDER".equals(request.getHeader("CHECK-APP-USER-PSSWD"))) return unauthorized();
        String[] parts = path.substring(API.length()).split("/");
        String route = request.getMethod() + " " + parts[0];
        JsonElement body = get ? null : JsonParser.parseString(request.getBody().readUtf8());
        String uuid = request.getHeader("APP-USUARIO-ID");
        String token = request.getHeader("APP-TOKEN-AUTH");
        switch (route) {
            case "POST login": return login(body.getAsJsonObject());
            case "POST reset-password": return resetPassword(body.getAsJsonObject());
            case "POST nuevo-chat": return newChat(body.getAsJsonObject());
            case "POST nuevo-mensaje": return newMessage(body.getAsJsonObject());
        }
        // The remaining routes carry the person in the headers: the token always, the id where the app sends it.
        JsonObject person = person(uuid, token);
        if (person == null || (uuid == null && WITH_ID.contains(parts[0]))) return unauthorized();
        String personUuid = person.get("UUID").getAsString();
        switch (route) {
            case "POST change-password": return changePassword(person, body.getAsJsonObject());
            case "POST create-player": return createPlayer(person, body.getAsJsonObject());
            case "POST crear-conjunto-de-alarma":
                if (!parts[1].equals(personUuid)) return unauthorized();
                return json(200, reply(1, "Conjunto de alarmas creado", data("alarm_id_set", String.valueOf(add("alarm_sets", data("UUID", personUuid))))));
            case "GET trabajador-encuesta": return json(200, reply(1, "Encuestas del paciente", surveysOf(person, false)));
            case "GET encuestas-brazalete": return json(200, reply(1, "Encuestas de dispositivos", surveysOf(person, true)));
            case "GET encuesta": return questions(person, Integer.parseInt(parts[1]));
            case "POST guardar-encuesta": return saveEncounter(person, Integer.parseInt(parts[1]), body.getAsJsonArray());
            case "GET rangos-mediciones": {
                JsonArray ranges = new JsonArray();
                for (JsonElement range : state.getAsJsonArray("rangos_mediciones"))
                    if (range.getAsJsonObject().get("grupo_medicion_id").getAsString().equals(parts[1])) ranges.add(range.deepCopy());
                return json(200, reply(1, "Rangos de mediciones", ranges));
            }
            case "GET trabajador":
                if (!parts[1].equals(personUuid)) return unauthorized();
                return json(200, reply(1, "Chats del paciente", chatsOf(personUuid)));
            case "GET chat": return chat(personUuid, parts[1]);
        }
        return json(404, reply(2, "Ruta no encontrada", null));
    }

    private MockResponse login(JsonObject body) {
        JsonObject person = find("people", "cedula", string(body, "app_user"));
        if (person == null) return json(200, reply(2, "No se identifico un paciente con los datos suministrados", null));
        if (!person.get("password").getAsString().equals(string(body, "app_user_codigo")))
            return json(200, reply(2, "Credenciales de paciente incorrectas", null));
        JsonObject data = person.deepCopy();
        data.remove("password");
        data.remove("email");
        data.remove("encuestas");
        return json(200, reply(1, "Bienvenido", data));
    }

    private MockResponse resetPassword(JsonObject body) {
        String email = string(body, "email_user_app__");
        JsonObject person = find("people", "email", email);
        if (person == null) return json(200, reply(2, "No existe un paciente con el correo " + email, null));
        JsonObject reset = data("UUID", person.get("UUID").getAsString());
        reset.addProperty("email", email);
        reset.addProperty("fecha", now());
        add("password_resets", reset);
        return json(200, reply(1, "Se enviaron las instrucciones al correo " + email, null));
    }

    private MockResponse changePassword(JsonObject person, JsonObject body) {
        if (!person.get("password").getAsString().equals(string(body, "password__")))
            return json(200, reply(2, "La contrasena actual no es correcta", null));
        person.addProperty("password", string(body, "new_password__"));
        person.addProperty("cambio_contrasena", false);
        return json(200, reply(1, "Contrasena actualizada", null));
    }

    private MockResponse createPlayer(JsonObject person, JsonObject body) {
        if (!person.get("UUID").getAsString().equals(string(body, "usuario_app__")))
            return json(200, reply(2, "El usuario no corresponde al token", null));
        JsonObject player = data("UUID", string(body, "usuario_app__"));
        player.addProperty("player_id", string(body, "player_id__"));
        if (!state.getAsJsonArray("players").contains(player)) state.getAsJsonArray("players").add(player);
        return json(200, reply(1, "Dispositivo registrado", null));
    }

    /** The person's surveys; the device (measurement) ones, types 2 to 12, come with their questions and choices. */
    private JsonArray surveysOf(JsonObject person, boolean devices) {
        JsonArray surveys = new JsonArray();
        for (JsonElement id : person.getAsJsonArray("encuestas")) {
            JsonObject survey = find("surveys", "id", id.getAsString()).deepCopy();
            int type = survey.get("type").getAsInt();
            if (!devices) {
                survey.remove("querylist");
                survey.remove("code");
                surveys.add(survey);
            } else if (type > 1) {
                surveys.add(survey);
            }
        }
        return surveys;
    }

    private MockResponse questions(JsonObject person, int surveyId) {
        JsonObject survey = find("surveys", "id", String.valueOf(surveyId));
        if (survey == null || !person.getAsJsonArray("encuestas").contains(survey.get("id")))
            return json(200, reply(2, "La encuesta " + surveyId + " no esta asignada al paciente", null));
        JsonObject data = data("id", surveyId);
        data.add("querylist", survey.get("querylist").deepCopy());
        data.add("code", survey.get("code").deepCopy());
        return json(200, reply(1, "Preguntas de la encuesta", data));
    }

    /** The body is the app's array of {name, value} headers, {name, value, index_question} answers and the config_survey object. */
    private MockResponse saveEncounter(JsonObject person, int type, JsonArray body) {
        JsonObject encounter = data("UUID", person.get("UUID").getAsString());
        encounter.addProperty("type", type);
        JsonArray answers = new JsonArray();
        for (JsonElement element : body) {
            JsonObject item = element.getAsJsonObject();
            String name = string(item, "name");
            if (name.equals("survey_id") || name.equals("notification_alarm_set_id") || name.equals("timestamp")) {
                encounter.add(name, item.get("value"));
            } else if (name.equals("config_survey")) {
                encounter.add(name, item);
            } else {
                answers.add(item);
            }
        }
        encounter.add("answers", answers);
        JsonObject survey = encounter.has("survey_id") ? find("surveys", "id", encounter.get("survey_id").getAsString()) : null;
        if (survey == null) return json(200, reply(2, "La encuesta no existe", null));
        int id = add("encounters", encounter);
        return json(200, reply(1, "Encuesta " + survey.get("name").getAsString() + " guardada", data("id", id)));
    }

    private JsonArray chatsOf(String personUuid) {
        JsonArray chats = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("chats")) {
            JsonObject chat = element.getAsJsonObject();
            if (!chat.get("UUID").getAsString().equals(personUuid)) continue;
            JsonArray messages = messagesOf(chat.get("id").getAsString());
            JsonObject last = messages.size() == 0 ? new JsonObject() : messages.get(messages.size() - 1).getAsJsonObject();
            JsonObject item = data("id", chat.get("id").getAsString());
            item.add("fecha_creacion_chat", chat.get("fecha_creacion_chat"));
            item.add("ultimo_mensaje", last);
            // A chat has news when the last word is the staff's (tipo_mensaje 2).
            item.addProperty("new_message_state", "2".equals(string(last, "tipo_mensaje")));
            item.addProperty("cantidad_mensajes", String.valueOf(messages.size()));
            chats.add(item);
        }
        return chats;
    }

    private JsonArray messagesOf(String chatId) {
        JsonArray messages = new JsonArray();
        for (JsonElement message : state.getAsJsonArray("messages"))
            if (message.getAsJsonObject().get("chat_id").getAsString().equals(chatId)) messages.add(message.deepCopy());
        return messages;
    }

    private MockResponse chat(String personUuid, String chatId) {
        JsonObject chat = find("chats", "id", chatId);
        if (chat == null || !chat.get("UUID").getAsString().equals(personUuid))
            return json(200, reply(2, "El chat " + chatId + " no existe", null));
        JsonArray messages = messagesOf(chatId);
        JsonObject data = data("chat_id", chatId);
        data.addProperty("usuario_uuid", personUuid);
        data.addProperty("cantidad_mensajes", String.valueOf(messages.size()));
        data.add("mensajes_json", messages);
        return json(200, reply(1, "Mensajes del chat", data));
    }

    private MockResponse newChat(JsonObject body) {
        JsonObject person = person(string(body, "usuario_app__"), string(body, "token_usuario_app__"));
        if (person == null) return json(200, reply(2, "Credenciales de paciente incorrectas", null));
        JsonObject chat = data("UUID", person.get("UUID").getAsString());
        chat.addProperty("fecha_creacion_chat", now());
        int id = add("chats", chat);
        chat.addProperty("id", String.valueOf(id));
        return json(200, reply(1, "Chat creado", data("chat_id", String.valueOf(id))));
    }

    private MockResponse newMessage(JsonObject body) {
        JsonObject person = person(string(body, "usuario_app__"), string(body, "token_usuario_app__"));
        if (person == null) return json(200, reply(2, "Credenciales de paciente incorrectas", null));
        String chatId = string(body, "chat_id__");
        JsonObject chat = find("chats", "id", chatId);
        if (chat == null || !chat.get("UUID").equals(person.get("UUID")))
            return json(200, reply(2, "El chat " + chatId + " no existe", null));
        String now = now();
        JsonObject message = data("chat_id", chatId);
        message.addProperty("tipo_mensaje", "1");
        message.addProperty("tipo_mensaje_text", "Paciente");
        message.addProperty("mensaje", string(body, "mensaje_chat_app__"));
        message.addProperty("fecha_creacion_chat", now);
        message.addProperty("hora", now.substring(11));
        int id = add("messages", message);
        message.addProperty("id", String.valueOf(id));
        return json(200, reply(1, "Mensaje enviado", null));
    }

    /** The person holding this token (and this id, when given), or null. */
    private JsonObject person(String uuid, String token) {
        JsonObject person = find("people", "token", token);
        if (person == null || (uuid != null && !uuid.equals(person.get("UUID").getAsString()))) return null;
        return person;
    }

    private JsonObject find(String list, String field, String value) {
        if (value == null) return null;
        for (JsonElement element : state.getAsJsonArray(list)) {
            JsonElement got = element.getAsJsonObject().get(field);
            if (got != null && got.getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    /** Adds to a held list with the next free number in "id" (ids of sent rows are numbers), and returns it. */
    private int add(String list, JsonObject row) {
        int id = 1;
        for (JsonElement element : state.getAsJsonArray(list))
            if (element.getAsJsonObject().has("id")) id = Math.max(id, element.getAsJsonObject().get("id").getAsInt() + 1);
        row.addProperty("id", id);
        state.getAsJsonArray(list).add(row);
        return id;
    }

    private static String string(JsonObject object, String field) {
        JsonElement element = object.get(field);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject data(String field, Object value) {
        JsonObject object = new JsonObject();
        object.add(field, new Gson().toJsonTree(value));
        return object;
    }

    private static JsonObject reply(int status, String mensaje, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("mensaje", mensaje);
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static MockResponse unauthorized() {
        return json(401, reply(2, "No autorizado", null));
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    /** UTC "yyyy-MM-dd HH:mm:ss", the form the app reads chat times in. */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static void main(String[] args) throws Exception {
        CheckAppServer server = new CheckAppServer(args.length > 1 ? Paths.get(args[1]) : DATA_FILE);
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("CheckApp server stand-in: " + server.url() + " (connections list: " + server.connectionsUrl() + ")");
        Thread.currentThread().join();
    }
}
