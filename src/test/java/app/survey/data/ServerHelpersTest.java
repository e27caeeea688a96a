/*
 * Drives the app's server-facing code against a local CheckAppServer. Before each test, the
 * server's URL is stored as the selected endpoint, and the API client and a single-thread executor
 * are built through the same factory chain the app's component uses. A fresh Room database is also
 * opened. Tests that need a session first write the person's id, token and session flag into
 * preferences, as the login does. Every Room call goes through io(), so it runs on that executor
 * rather than the test thread.
 */
package app.survey.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.model.ChatBodyPost;
import com.lordalia.app.health.checkapp.model.GroupIdResponse;
import com.lordalia.app.health.checkapp.model.Login;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import api.AuthHeaderInterceptor;
import api.CheckAppApi;
import app.injection.ApiClientFactory;
import app.injection.AppModule;
import app.injection.KindProviderFactory;
import app.injection.NetworkExecutorFactory;
import app.injection.RetrofitProviderFactory;
import app.injection.SingleThreadExecutorFactory;
import app.injection.SurveyRemoteSourceFactory;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import peers.CheckAppServer;
import preferences.PreferenceStore;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The server calls as the app makes them: the API client built by the app's factories (as AppComponent chains them),
 * the helpers that build each URL from the stored endpoint and credentials, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerHelpersTest {
    /**
     * The person id and token the server hands out for its first person. Tests compare what was
     * saved or sent against these.
     */
    private static final String UUID = "7f3c2a10-5b1e-4c7a-9d2e-000000000001";
    private static final String TOKEN = "tok-ana-3f9a1c";
    private final AppModule module = new AppModule();
    private CheckAppServer server;
    private Application app;
    private SharedPreferences prefs;
    private CheckAppApi api;
    private ExecutorService executor;
    private CheckAppRoomDatabase db;

    @Before
    public void start() throws Exception {
        server = new CheckAppServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // Written before any factory runs, so URLs built from the stored endpoint point at this
        // server.
        prefs.edit().putString("pref_selectedEndpointURL", server.url()).commit();
        // RetrofitProviderFactory feeds ApiClientFactory, which feeds KindProviderFactory, whose
        // get() yields the CheckAppApi used by every test.
        ApiClientFactory retrofit = new ApiClientFactory(module, new RetrofitProviderFactory(module, 0), 0);
        api = (CheckAppApi) new KindProviderFactory(module, retrofit, 0).get();
        executor = (ExecutorService) new SingleThreadExecutorFactory(module).get();
        db = CheckAppRoomDatabase.getInstance(app);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        db.close();
        // The database is a static singleton. Clearing it after close() makes the next test's
        // getInstance open a new one rather than return the closed instance.
        CheckAppRoomDatabase.instance = null;
        executor.shutdown();
    }

    /**
     * Submits the work to the shared single-thread executor and blocks for its result, so an
     * exception thrown there fails the test. This keeps Room queries off the test thread, which
     * Room refuses by default.
     */
    private <T> T io(Callable<T> work) throws Exception {
        return executor.submit(work).get();
    }

    /**
     * Writes the same three preferences a successful login leaves. Anything that reads the session
     * from preferences must be built after this call.
     */
    private void signIn() {
        prefs.edit().putString("pref_currentPersonUUID", UUID).putString("pref_currentPersonToken", TOKEN)
                .putBoolean("pref_currentPersonSessionOn", true).commit();
    }

    /** As LoginFragment sends it: the document id and password to the helper's login URL. */
    private JsonObject logIn(LoginHelper helper, String password) throws Exception {
        Login login = new Login();
        login.setCedula("1012345678");
        login.setPassword(password);
        // Sends the request synchronously and returns the parsed JSON body.
        return helper.repository.authenticate(helper.loginUrl, login).execute().body();
    }

    @Test
    public void serverCodeResolvesToItsEndpoint() throws Exception {
        // The providers are lambdas over the fields built in start(), so the holder shares the
        // test's API client and executor.
        SurveyRepositoryHolder holder = (SurveyRepositoryHolder) new NetworkExecutorFactory(module, () -> api, () -> executor).get();
        JsonArray endpoints = holder.repository.getEndpoints(server.connectionsUrl()).execute().body();
        JsonObject demo = null;
        for (JsonElement endpoint : endpoints)
            if (endpoint.getAsJsonObject().get("name").getAsString().equals("DEMO")) demo = endpoint.getAsJsonObject();
        assertEquals(1, demo.get("state").getAsInt());
        assertEquals(server.url(), demo.get("url").getAsString());
    }

    @Test
    public void loginSavesThePersonTheServerSends() throws Exception {
        LoginHelper helper = new LoginHelper(app, api, db.getPersonDao(), executor);
        JsonObject reply = logIn(helper, "clave123");
        // Comparing toString() with "1" passes only for the JSON number 1. A JSON string "1" would
        // print with quotes.
        assertEquals("1", reply.get("status").toString());
        Person person = new Gson().fromJson(reply.get("data"), Person.class);
        // doInBackground is called directly on the executor, so the save finishes before io()
        // returns instead of running as a separate task.
        io(() -> new PersonRepository.PersonSaveTask(helper.dataSource).doInBackground(person));

        // PersonRepository is built only after the session exists, so it sees the signed-in
        // person.
        signIn();
        PersonRepository repository = new PersonRepository(app);
        Person saved = io(() -> repository.personDao.getPersonById(UUID));
        assertEquals("1012345678", saved.getDocumentId());
        // The stored token equals TOKEN, which shows the server's login data carried the same
        // person id and token the session uses.
        assertEquals(TOKEN, saved.getToken());
        assertNotNull(saved.getBirthDate());
    }

    @Test
    public void wrongPasswordIsRefusedByText() throws Exception {
        LoginHelper helper = new LoginHelper(app, api, db.getPersonDao(), executor);
        JsonObject reply = logIn(helper, "otra");
        // The refusal is recognised by its message text, and no Person row is written for the id.
        assertEquals("Credenciales de paciente incorrectas", reply.get("mensaje").getAsString());
        assertNull(io(() -> helper.dataSource.getPersonById(UUID)));
    }

    @Test
    public void passwordResetGoesToThePersonsEmail() throws Exception {
        ResetPasswordHelper helper = new ResetPasswordHelper(app, api, executor);
        Login login = new Login();
        login.setEmail("ana.perez@example.com");
        JsonObject reply = helper.repository.forgotPassword(helper.endpointUrl, login).execute().body();
        assertEquals("1", reply.get("status").toString());
        // The server records each reset request under "password_resets". The first record is
        // matched to the person by UUID, not by the email sent.
        assertEquals(UUID, server.held("password_resets").get(0).getAsJsonObject().get("UUID").getAsString());
    }

    @Test
    public void personsSurveysAndTheirQuestionsGoIntoTheDatabase() throws Exception {
        signIn();
        // The person's surveys (trabajador-encuesta, as SurveyListFragment asks for them), stored first: questions
        // reference their survey.
        JsonObject surveys = api.fetchSurveys(server.url() + "/api-tarjeta/checkapp/trabajador-encuesta/", UUID, TOKEN).execute().body();
        List<Survey> list = new Gson().fromJson(surveys.get("data"), new TypeToken<List<Survey>>() {}.getType());
        assertEquals(5, list.size());
        io(() -> { for (Survey survey : list) db.getSurveyDao().insert(survey); return null; });
        SurveyRemoteSource source = (SurveyRemoteSource) new SurveyRemoteSourceFactory(module, () -> app, () -> api,
                () -> db.getSurveyQuestionDao(), () -> db.getSurveyQuestionCodedChoiceDao(), () -> executor).get();
        // Selects survey 1, whose three questions are checked below.
        source.setSurveyId(1);
        // As the app sends it (MeasurementUpdateRunnable): the person's id, then the token.
        JsonObject reply = source.dataAccess.getSurveyQuestions(source.endpointUrl, UUID, TOKEN).execute().body();
        List<SurveyQuestion> questions = new Gson().fromJson(reply.getAsJsonObject("data").get("querylist"),
                new TypeToken<List<SurveyQuestion>>() {}.getType());
        // Questions are inserted one by one through the source's repository, on the executor.
        io(() -> { for (SurveyQuestion question : questions) source.questionRepository.insert(question); return null; });
        List<SurveyQuestion> stored = io(() -> source.questionRepository.getQuestionsForSurvey(1));
        assertEquals(3, stored.size());
        // findQuestion takes the question id 102 and the survey id 1.
        assertEquals("Temperatura corporal (C)", io(() -> source.questionRepository.findQuestion(102, 1)).getQuestionName());
    }

    @Test
    public void alarmSetCallCarriesThePersonFromPreferences() throws Exception {
        // The client SurveyGroupFetcher builds: no static headers on createGroupId, all of them from the interceptor.
        AuthHeaderInterceptor interceptor = new AuthHeaderInterceptor();
        // The interceptor's context and prefs are set by hand because it is built outside the
        // app's factories. It reads the person headers from these preferences on every request.
        interceptor.context = app;
        interceptor.prefs = new PreferenceStore(app);
        CheckAppApi groupApi = new Retrofit.Builder().baseUrl(server.url() + "/").addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(interceptor).build()).build().create(CheckAppApi.class);
        String url = server.url() + "/api-tarjeta/checkapp/crear-conjunto-de-alarma/" + UUID + "/";
        // Nothing stored yet: both person headers carry "1", which the server refuses.
        assertEquals(401, groupApi.createGroupId(url).execute().code());

        signIn();
        // The same call now succeeds, because the interceptor reads the stored id and token at
        // request time rather than when the client is built.
        GroupIdResponse reply = groupApi.createGroupId(url).execute().body();
        assertEquals(1, (int) reply.getStatus());
        assertNotNull(reply.getData().getAlarmIdSet());
    }

    @Test
    public void chatIsCreatedAndTakesAMessage() throws Exception {
        signIn();
        // EndpointConfig is built after signIn(), so its uuid and token come from the session just
        // written.
        EndpointConfig config = new EndpointConfig(app, api, executor);
        ChatBodyPost post = new ChatBodyPost();
        post.setUser(config.uuid);
        post.setToken(config.token);
        JsonObject created = config.api.createChat(config.newChatUrl, post).execute().body();
        // The id of the new chat is under data.chat_id. The message and the status request both
        // need it.
        String chatId = created.getAsJsonObject("data").get("chat_id").getAsString();

        post.setChatId(chatId);
        post.setMessageChat("Hola");
        assertEquals("1", config.api.sendMessage(config.newMessageUrl, post).execute().body().get("status").toString());
        // chatUrl holds a literal {chat_id} placeholder that is replaced by hand. getChatStatus
        // returns a stream, and blockingFirst waits for its first item.
        JsonObject chat = config.api.getChatStatus(config.chatUrl.replace("{chat_id}", chatId), config.token, config.uuid).blockingFirst();
        // The message just sent is the first entry of mensajes_json.
        assertEquals("Hola", chat.getAsJsonObject("data").getAsJsonArray("mensajes_json").get(0).getAsJsonObject().get("mensaje").getAsString());
    }
}
