/*
 * Builds the metadata description of an application packaged as a jar, and loads its seed data and
 * translation resources. loadClassLoad scans the top-level classes under the application package
 * in the archive's BOOT-INF/classes and reads app.json. It passes both to an AppLoader that
 * returns the project JSON, then attaches back-end translation properties from the jars and
 * front-end lang.json files from the UI install directory. install and loadSeedData read the view
 * and data file lists from the app JSON and hand each file to JsonImport with shared SQL lists,
 * then run all collected statements in one batch. scanAppMultiLang repeats the model build for a
 * jar opened from disk, calling the loader reflectively through that jar's class loader.
 */
package com.lanrilor.snest.sdk.loaders;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.classload.MetaAppArchive;
import com.lanrilor.snest.engine.classload.MetaAppClassLoader;
import com.lanrilor.snest.engine.classload.archive.Archive;
import com.lanrilor.snest.engine.constant.ConfigConstant;
import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.data.access.BussModelDataAccess;
import com.lanrilor.snest.engine.db.relationdb.RelationDBAccessor;
import com.lanrilor.snest.engine.exception.SnestException;
import com.lanrilor.snest.engine.model.loaders.AppDataInfo;
import com.lanrilor.snest.sdk.utils.JsonImport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SdkLoader implements com.lanrilor.snest.engine.model.loaders.AppLoader {
    private static Logger logger = LoggerFactory.getLogger(SdkLoader.class);

    private static final String FRONT_LANG_PATH = "/langs/";

    private static final String BACKGROUND_LANG_PATH = "/i18n/";

    /**
     * Matches built-in bundle names such as messages_zh-CN.properties: group 1 is a 2–8 letter
     * language and group 2 a two-letter region or three-digit area, joined to the tag "zh-CN".
     * User-defined names like messages_user_defined_en-US.properties never match here, because the
     * underscores in "user_defined_en" fall outside the letter class.
     */
    private static final String TEMPLATE_REGEX_BUILD_IN = "messages_([a-zA-Z]{2,8})-([a-zA-Z]{2}|[0-9]{3})\\.properties";
    private static final String TEMPLATE_REGEX_USER_DEFINED = "messages_user_defined_([a-zA-Z]{2,8})-([a-zA-Z]{2}|[0-9]{3})\\.properties";

    private static final Pattern TEMPLATE_REGEX_BUILD_IN_PATTERN = Pattern.compile(TEMPLATE_REGEX_BUILD_IN);
    private static final Pattern TEMPLATE_REGEX_USER_DEFINED_PATTERN = Pattern.compile(TEMPLATE_REGEX_USER_DEFINED);

    @Override
    public JSONObject loadClassLoad(AppInfo appInfo, ClassLoader classLoader) {


        // Result shape is {tag: {ROOT, lib, COMPONENTS, APPS}}; only APPS is filled, keyed by each
        // project's ID, while lib and COMPONENTS stay empty objects.
        JSONObject data = new JSONObject() ;
        JSONObject master = new JSONObject();

        // A null tag falls back to the key "master".
        data.put(Objects.toString(appInfo.getTag(),"master"), master);

        master.put("ROOT", "ROOT");
        JSONObject lib = new JSONObject();
        master.put("lib", lib);

        //master 组件
        JSONObject components = new JSONObject();
        master.put("COMPONENTS", components);

        //master 项目
        JSONObject projects = new JSONObject();
        master.put("APPS", projects);


        List<String> apps =new ArrayList<>();

        // The list only ever holds the resolved package, so the loop below runs once.
        apps.add(appInfo.getResolved());

        AppLoader appLoader = LoaderFactory.getAppLoader();

        // 抽取数据
        for (String app : apps) {

            List<Class<?>> models = scanApps(app,classLoader);
            // With no scanned classes the app is skipped entirely and APPS stays empty.
            if (models.size() == 0) {
                continue;
            }

            // The configured path is prefixed directly, so it must end with a separator: "conf/"
            // gives "conf/app.json". A null or blank path reads app.json from the class-path root.
            String jsonPath = "";
            if(appInfo.getJsonFilePath() == null || appInfo.getJsonFilePath().trim().equals("")){
                jsonPath = "app.json";
            }else{
                jsonPath = appInfo.getJsonFilePath()+"app.json";
            }

            // Any failure here (missing app.json, parse error, loader error) is only logged and
            // the app is left out of APPS; the method still returns the skeleton.
            try (InputStream appJsonStream = classLoader.getResourceAsStream(jsonPath)) {
                JSONObject appInfoJson = JSONObject.parseObject(appJsonStream, JSONObject.class);

                JSONObject projectJson = appLoader.load(app,models,appInfoJson);

                //加载多语言
                JSONObject attributes = projectJson.getJSONObject("Attributes");
                // Translations are attached only when the project JSON has an Attributes object.
                // The jar part is a Locale-to-Properties map and the front part maps language tags
                // to JSON.
                if(attributes != null){
                    attributes.put("MultiLanguage_sdk",loadI18nFromJar(appInfo,classLoader));
                    attributes.put("MultiLanguage_front",loadI18nFromFront(appInfo));
                }

                projects.put(projectJson.getString("ID"), projectJson);
            } catch (Exception e) {
                logger.error("解析元模型JSON异常",e);
            }
        }

        return data;
    }




    /**
     * Same skeleton under the fixed key "master", but scanning uses the thread's context class
     * loader, which scanApps casts to MetaAppClassLoader. app.json is read from the loader of the
     * first scanned class, and failures are only printed, leaving APPS empty.
     */
    public JSONObject load(String pkg){
        JSONObject data = new JSONObject() ;
        JSONObject master = new JSONObject();
        data.put("master", master);

        master.put("ROOT", "ROOT");
        JSONObject lib = new JSONObject();
        master.put("lib", lib);

        //master 组件
        JSONObject components = new JSONObject();
        master.put("COMPONENTS", components);

        //master 项目
        JSONObject projects = new JSONObject();
        master.put("APPS", projects);

        AppLoader appLoader = LoaderFactory.getAppLoader();


        List<Class<?>> models = scanApps(pkg,Thread.currentThread().getContextClassLoader());
        if(models.size() > 0){
            try (InputStream appJsonStream = models.get(0).getClassLoader().getResourceAsStream("app.json")) {
                JSONObject appInfo = JSON.parseObject(appJsonStream, JSONObject.class);

                JSONObject projectJson = appLoader.load(pkg , models,appInfo);
                projects.put(projectJson.getString("ID"),projectJson);
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Shared static counter read and advanced by getNextId; the first id issued is 11.
     */
    static int globalId = 10;

    /**
     * 生成下一个ID
     * @return
     */
    public static String getNextId() {
        // Pre-increments, then renders in base 36: 11 becomes "b", 35 becomes "z" and 36 becomes
        // "10".
        return Long.toString(++globalId, 36);
    }

    /*
     * 扫描应用包下的类
     * **/
    public List<Class<?>> scanApps(String basePackage,ClassLoader classLoader) {
        // The loader must be a MetaAppClassLoader, otherwise the cast throws ClassCastException.
        // The package becomes an archive prefix: "com.acme.app" gives
        // "BOOT-INF/classes/com/acme/app".
        List<Class<?>> result = new ArrayList<>();
        MetaAppClassLoader  jarClassLoader = (MetaAppClassLoader) classLoader;
        String packageEntryPrefix = "BOOT-INF/classes/"+basePackage.replaceAll("\\.", "/");

        for(Archive.Entry entry : jarClassLoader.getRootArchive()) {
            // Entry names containing '$' are excluded, so only top-level classes are returned.
            if(entry.getName().startsWith(packageEntryPrefix)
                    &&entry.getName().endsWith(".class")
                    &&!entry.getName().contains("$")){

                // Drops the BOOT-INF/classes/ prefix and the six characters of ".class", then
                // turns separators into dots: "BOOT-INF/classes/com/acme/app/User.class" becomes
                // "com.acme.app.User".
                String className = entry.getName()
                        .substring("BOOT-INF/classes/".length(),entry.getName().length()-6).replace("\\", ".").replace("/", ".");
                // A class that fails to load is logged and skipped, so the list may be partial
                // rather than the scan failing.
                try {
                    result.add(classLoader.loadClass(className));
                } catch (ClassNotFoundException | NoClassDefFoundError e) {
                    logger.error(e.getMessage(),e);
                }
            }
        }

        return result;
    }



    /**
     * Installation always runs with createOnly set to false.
     */
    @Override
    public void install(Meta meta, AppDataInfo appDataInfo) {
        //加载预制数据
        loadSeedData(meta, appDataInfo, false);
    }


    public void loadSeedData(Meta meta, AppDataInfo appDataInfo ,boolean createOnly) {
        JSONObject appJsonObj = appDataInfo.getAppJsonObject();
        // An application without an app JSON has no seed data to load.
        if(appJsonObj == null){
            return;
        }
        JSONArray viewJsonArray = appJsonObj.getJSONArray("view");
        JSONArray dataJsonArray = appJsonObj.getJSONArray("data");
        // 加载所有的uniqueKey,用于判断升级的更新
        RelationDBAccessor da =  meta.getRelationDBAccessor();

        // Keys are built as "app.name" for every row imported as seed, pairing each with its
        // stored data_id.
        da.executeWithoutAuth("select CONCAT(CONCAT(app,'.'),name) as name,data_id from meta_model_data t where t.source='seed'");
        List<Map<String,Object>> rows =  da.fetchMapAll();

        // Should two rows share a key, the later row's data_id replaces the earlier one.
        Map<String,String> nameIdMap = new HashMap<>();
        rows.forEach(objectMap->{
            nameIdMap.put(objectMap.get("name").toString(), objectMap.get("data_id").toString());
        });

        List<String> uniqueKeys = new ArrayList<>(nameIdMap.keySet()) ;
        //定义总体要执行的sql
        List<String> insertSqlList = new ArrayList<>();
        List<String> updateSqlList = new ArrayList<>();

        // View files go before data files, each in array order, and every file receives the same
        // name-to-id map and the same two SQL lists.
        if (viewJsonArray != null) {
            for (int i = 0; i < viewJsonArray.size(); i++) {
                String viewFilename = viewJsonArray.getString(i);
                logger.info("应用:{} 加载视图文件:{}", appDataInfo.getName(),viewFilename);
                setupSeedData(meta, appDataInfo,  viewFilename, createOnly, nameIdMap, insertSqlList, updateSqlList);
            }
        }
        if (dataJsonArray != null) {
            for (int i = 0; i < dataJsonArray.size(); i++) {
                String dataFilename = dataJsonArray.getString(i);
                logger.info("应用:{} 加载种子数据文件:{}", appDataInfo.getName(),dataFilename);
                setupSeedData(meta, appDataInfo, dataFilename, createOnly, nameIdMap, insertSqlList, updateSqlList);
            }
        }
        //插入和更新的sql都加入,进行批量执行
        List<String> execList = new ArrayList<>();
        execList.addAll(insertSqlList);
        execList.addAll(updateSqlList);
        // Nothing is executed until every file has been read; if no file produced SQL, the batch
        // list is empty.
        da.batchExecutePrepares(meta.getModel(), execList, false, false, null);


    }

    /***
     * 加载前端预置视图和预置数据
     * @param meta
     * @param inputStream
     * @param fileName
     * @param appDataInfo
     * @param insertSqlList
     * @param updateSqlList
     */
    public void setupFrontSeedData(Meta meta,  InputStream inputStream, String fileName,AppDataInfo appDataInfo ,List<String> insertSqlList,List<String> updateSqlList) {
        // The meta's data access must be a BussModelDataAccess, or the cast throws.
        BussModelDataAccess dao=  (BussModelDataAccess)meta.getDataAccess();
        RelationDBAccessor da = dao.getRelationDBAccessor();

        //先取出已有front方式导入的id
        da.executeWithoutAuth("select CONCAT(CONCAT(app,'.'),name) as name,data_id from meta_model_data t where t.source='front'");
        List<Map<String,Object>> rows =  da.fetchMapAll();

        Map<String,String> nameIdMap = new HashMap<>();
        rows.forEach(objectMap->{
            nameIdMap.put(objectMap.get("name").toString(), objectMap.get("data_id").toString());
        });
        // Passes createOnly false and a final flag of true, where setupSeedData passes false. No
        // SQL is run here; the caller owns and executes the two lists.
        new JsonImport(meta, inputStream, fileName, appDataInfo, false, nameIdMap, insertSqlList, updateSqlList, true).load();
    }

    private void setupSeedData(Meta meta,AppDataInfo appDataInfo ,  String filename,
            boolean createOnly,Map<String ,String> nameIdMap,List<String> insertSqlList,List<String> updateSqlList) {


        // A null file path counts as empty, so the file is looked up directly under
        // BOOT-INF/classes.
        String jsonFilePath = appDataInfo.getJsonFilePath();
        if(jsonFilePath == null){
            jsonFilePath = "";
        }
        // For example, path "data/" and file "menu.json" give "BOOT-INF/classes/data/menu.json".
        String path = "BOOT-INF/classes/"+jsonFilePath+filename;

        // The app's class loader must be a MetaAppClassLoader whose root archive is a
        // MetaAppArchive.
        MetaAppClassLoader metaAppClassLoader = (MetaAppClassLoader)appDataInfo.getClassLoader();
        MetaAppArchive metaAppArchive = (MetaAppArchive)metaAppClassLoader.getRootArchive();

        int inserts = insertSqlList.size(), updates = updateSqlList.size();
        Map<String, String> known = new HashMap<>(nameIdMap);
        try (InputStream inputStream = metaAppArchive.getInputStream(path)) {
            // A missing file is only warned about, so the remaining files still load.
            if(inputStream == null ){
                logger.warn("加载不到种子数据文件 "+path);
                return  ;
            }
            new JsonImport(meta, inputStream, filename, appDataInfo, createOnly, nameIdMap, insertSqlList, updateSqlList, false).load();
        } catch (Exception e) {
            // Exceptions are logged without being rethrown, so one bad file does not stop the
            // others; the statements and keys it had already added are taken back.
            logger.error("应用[{}]加载不到种子数据文件:{} ",appDataInfo.getNameTag(),filename,e);
            insertSqlList.subList(inserts, insertSqlList.size()).clear();
            updateSqlList.subList(updates, updateSqlList.size()).clear();
            nameIdMap.keySet().retainAll(known.keySet());

        }
    }


    public JSONObject scanAppMultiLang(String basePackage,String jarPath,String appJsonPath) throws Exception {

        JSONObject projectJson = null ;
        try {
            // Opens the jar from disk and builds a separate class loader for it rather than using
            // an existing one.
            MetaAppArchive metaAppArchive = new MetaAppArchive(new File(jarPath));
            ClassLoader classLoader = metaAppArchive.createClassLoader();


            List<Class<?>> models = scanApps(basePackage,classLoader);
            // A jar without matching classes yields an empty JSON object instead of null.
            if (models.size() == 0) {
                projectJson = new JSONObject();
                return projectJson;
            }

            try (InputStream appJsonStream = models.get(0).getClassLoader().getResourceAsStream("app.json")) {
                JSONObject appInfo = null;
                // app.json is taken from the class-path root when present; otherwise the file at
                // appJsonPath is read as UTF-8.
                if(appJsonStream != null){
                    appInfo = JSON.parseObject(appJsonStream, JSONObject.class);
                }else{
                    String content = new String(Files.readAllBytes(Paths.get(appJsonPath)), StandardCharsets.UTF_8);
                    appInfo = JSON.parseObject(content, JSONObject.class);
                }

                // The loader type is resolved through the jar's class loader and invoked by
                // reflection. It needs a public no-argument constructor and a load(String, List,
                // JSONObject) method.
                Class appClass = classLoader.loadClass(AppLoader.class.getName());
                Object appLoaderObj = appClass.getConstructor().newInstance();
                Method load = appClass.getMethod("load",String.class,List.class,JSONObject.class);
                projectJson = (JSONObject)load.invoke(appLoaderObj,basePackage , models,appInfo);
            }
        }finally {
            // Runs even when an exception propagates, in which case the logged result is null.
            logger.debug("结果：{}; \n入参：{}，{}，{}",projectJson,basePackage,jarPath,appJsonPath);
        }

        return projectJson;
    }

    /**
     * jar包内多语言文件加载
     *
     * @param appInfo somo应用信息
     * @param classLoader 应用对应的类加载器
     * @return {@link Map<Locale, Properties>}
     */
    Map<Locale, Properties> loadI18nFromJar(AppInfo appInfo, ClassLoader classLoader) {
        // Merge order sets precedence: SDK library bundles first, then built-in files, then
        // user-defined files. Each putAll overwrites earlier keys, so user-defined text wins.
        // Among several files of the same locale within one group, HashMap iteration order
        // decides.
        Map<Locale, Properties> allLanguage = new HashMap<>();
        MetaAppClassLoader jarClassLoader = (MetaAppClassLoader) classLoader;
        MetaAppArchive metaAppArchive = (MetaAppArchive) jarClassLoader.getRootArchive();
        loadI18nSdkLib(appInfo, jarClassLoader, allLanguage);
        Map<String, Locale> buildInLangMap = new HashMap<>();
        Map<String, Locale> userDefinedLangMap = new HashMap<>();
        for (Archive.Entry entry : jarClassLoader.getRootArchive()) {
            // Only .properties entries whose path contains "/classes/i18n/" are considered.
            if (entry.getName().endsWith(".properties") && entry.getName().contains("/classes" + BACKGROUND_LANG_PATH)) {
                String entryName = entry.getName();
                Path path = Paths.get(entryName);
                String fileName = path.getFileName().toString();
                // 1. 内置语言处理
                Matcher m = TEMPLATE_REGEX_BUILD_IN_PATTERN.matcher(fileName);
                if (m.matches()) {
                    Locale locale = Locale.forLanguageTag(m.group(1) + "-" + m.group(2));
                    if (locale == null) {
                        logger.error(" {} 多语言文件 {} 命名错误", appInfo.getName(), fileName);
                        continue;
                    }
                    buildInLangMap.put(entryName, locale);
                }
                // 2. 用户自定义语言处理
                Matcher matcherUserDefined = TEMPLATE_REGEX_USER_DEFINED_PATTERN.matcher(fileName);
                if (matcherUserDefined.matches()) {
                    Locale locale = Locale.forLanguageTag(matcherUserDefined.group(1) + "-" + matcherUserDefined.group(2));
                    if (locale == null) {
                        logger.error("用户自定义 {} 多语言文件 {} 命名错误", appInfo.getName(), fileName);
                        continue;
                    }
                    userDefinedLangMap.put(entryName, locale);
                }
            }
        }

        // 3. 内置语文件加载
        for (Map.Entry<String, Locale> entry : buildInLangMap.entrySet()) {
            try (InputStream input = metaAppArchive.getInputStream(entry.getKey())) {
                doLoadProperties(input,entry.getValue(), appInfo.getName(), allLanguage);
            } catch (Exception e) {
                logger.error("解析 {} 多语言资源文件 [{}] 异常：{}", appInfo.getName(), entry.getKey(), e);
            }
        }
        // 4. 自定义语言文件加载
        for (Map.Entry<String, Locale> entry : userDefinedLangMap.entrySet()) {
            try (InputStream input = metaAppArchive.getInputStream(entry.getKey())) {
                doLoadProperties(input, entry.getValue(), appInfo.getName(), allLanguage);
            } catch (Exception e) {
                logger.error("解析{}多语言资源文件[{}]异常：{}", appInfo.getName(), entry.getKey(), e);
            }
        }
        return allLanguage;
    }

    /**
     * 加载国际化 sdk 多语言资源文件
     *
     * @param appInfo somo应用信息
     * @param jarClassLoader jar应用类加载器
     * @param allLanguage 所有语言mappings
     */
    private void loadI18nSdkLib(AppInfo appInfo, MetaAppClassLoader jarClassLoader, Map<Locale, Properties> allLanguage) {
        // Takes the first class-path URL whose text contains the SDK jar marker; without one, no
        // library bundles are added.
        URL[] urls = jarClassLoader.getURLs();
        URL url = Arrays.stream(urls).filter(u -> u.toString().contains("/sie-snest-sdk-")).findFirst().orElse(null);
        if (url == null) {
            return;
        }
        URLConnection connection = null;
        try {
            connection = url.openConnection();
        } catch (IOException e) {
            logger.error("解析{}多语言资源文件异常：{}", appInfo.getName(), e);
        }
        // Only a JarURLConnection is read. If opening failed the connection is null, and other URL
        // kinds are skipped without notice.
        if (connection instanceof JarURLConnection) {
            JarURLConnection jarURLConnection = (JarURLConnection) connection;
            try {
                JarFile jarFile = jarURLConnection.getJarFile();
                jarFile.stream().forEach(entry -> {
                    // Only bundles under the jar's root i18n/ folder are read; their locale comes
                    // from the file name through the path-based overload.
                    if (entry.getName().startsWith("i18n/messages_") && entry.getName().endsWith(".properties")) {
                        try (InputStream inputStream = jarFile.getInputStream(entry)) {
                            doLoadProperties(inputStream, entry.getName(), appInfo.getName(), allLanguage);
                        } catch (IOException e) {
                            logger.error("解析{}多语言资源文件[{}]异常：{}", appInfo.getName(), entry.getName(), e);
                        }
                    }
                });
            } catch (IOException e) {
                logger.error("解析{}多语言资源文件异常：{}", appInfo.getName(), e);
            }
        }
    }

    /**
     * Empty files add nothing, so no locale key is created for them. Otherwise keys merge into any
     * Properties already held for that locale, replacing equal keys.
     */
    private void doLoadProperties(InputStream inputStream, Locale locale, String appName, Map<Locale, Properties> allLanguage) throws SnestException {
        Properties properties = new Properties();
        try(Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            properties.load(reader);
            if (!properties.isEmpty()) {
                if (allLanguage.containsKey(locale)) {
                    Properties existedProperties = allLanguage.get(locale);
                    existedProperties.putAll(properties);
                } else {
                    allLanguage.put(locale, properties);
                }
            }
        }catch (IOException e) {
            throw new SnestException(e, "解析{}多语言资源文件[{}]异常", appName);
        }
    }

    /**
     * Derives the locale from the file name instead of a pattern. "messages_zh_CN.properties" has
     * prefix "messages", so splitIndex is 9 and the remainder "zh_CN" becomes the tag "zh-CN".
     * "message_en.properties" gives index 8 and "en". With neither prefix, the whole base name is
     * used.
     */
    private void doLoadProperties(InputStream propertiesIn,
                                  String propertiesPath, String appName, Map<Locale, Properties> allLanguage) throws SnestException {

        String path = propertiesPath.replace("\\", "/");
        Properties properties = new Properties();

        try (Reader reader = new InputStreamReader(propertiesIn, StandardCharsets.UTF_8)) {
            properties.load(reader);
            String langFileName = path.substring(path.lastIndexOf("/") + 1);
            if (properties.isEmpty()) {
                return;
            }
            int splitIndex = 0;
            if (langFileName.substring(0, 8).equalsIgnoreCase("messages")) {
                splitIndex = 9;
            } else if (langFileName.substring(0, 7).equalsIgnoreCase("message")) {
                splitIndex = 8;
            }
            String languageTags = langFileName.substring(splitIndex, langFileName.length() - ".properties".length())
                    .replace("_", "-");
            Locale locale = Locale.forLanguageTag(languageTags);
            if (locale != null) {
                if (allLanguage.containsKey(locale)) {
                    Properties existedProperties = allLanguage.get(locale);
                    existedProperties.putAll(properties);
                } else {
                    allLanguage.put(locale, properties);
                }
            } else {
                logger.error("{}多语言文件{}命名错误", appName, langFileName);
            }
        } catch (IOException e) {
            throw new SnestException(e, "解析{}多语言资源文件[{}]异常", appName, propertiesPath);
        }
    }

    /**
     * 解析前端国际化
     */
    JSONObject loadI18nFromFront(AppInfo appInfo) {
        // Looks under the UI install directory at umdComps/<view name>/resource. If the directory
        // or the view file name is missing, the result is an empty object.
        JSONObject frontLanguage = new JSONObject();
        File umdCompsDir = new File(ConfigConstant.APP_INSTALL_UI_DIR, "umdComps");
        if (!umdCompsDir.exists() || !umdCompsDir.isDirectory()) {
            return frontLanguage;
        }
        String appViewFile = appInfo.getViewFile();
        if (StringUtils.isBlank(appViewFile)) {
            return frontLanguage;
        }
        // A ".zip" suffix is dropped, so "crm-ui.zip" resolves to the folder "crm-ui".
        if (appViewFile.endsWith(".zip")) {
            appViewFile = appViewFile.substring(0, appViewFile.length() - 4);
        } else if (appViewFile.indexOf(".") > 0) {
            appViewFile = appViewFile.substring(0, appViewFile.lastIndexOf("."));
        }
        List<File> allLangFiles = new ArrayList<>();
        // loop lang file
        loopAllI18nFiles(Paths.get(umdCompsDir.getAbsolutePath(), appViewFile, "resource").toFile(), allLangFiles);
        for (File file : allLangFiles) {
            try {
                String filePath = file.getAbsolutePath().replace("\\", "/");
                String content = new String(Files.readAllBytes(Paths.get(file.getPath())), StandardCharsets.UTF_8);
                JSONObject langJson = JSON.parseObject(content, JSONObject.class);
                // Files whose JSON has no keys are skipped with a warning.
                if (langJson.isEmpty()) {
                    logger.warn("{}语言文件[{}]翻译资源为空，请检查！", appInfo.getName(), filePath);
                    continue;
                }
                // The locale comes from the parent folder name: ".../langs/zh_CN/lang.json" gives
                // "zh_CN", which becomes "zh-CN". Two files resolving to the same tag leave only
                // the later one.
                String[] pathSplits = filePath.split("\\/");
                String languageTags = pathSplits[pathSplits.length - 2].trim().replace("_", "-");
                Locale locale = Locale.forLanguageTag(languageTags);
                if (locale == null) {
                    logger.warn("{}:前端多语言文件:{}路径错误", appInfo.getName(), filePath);
                    continue;
                }
                frontLanguage.put(locale.toLanguageTag(), langJson);
            } catch (Exception e) {
                // A file that is not a JSON object, such as a .properties file under i18n/, is
                // logged and skipped, so the app keeps its other translations.
                logger.error("解析{}多语言资源文件[{}]异常：{}", appInfo.getName(), file.getAbsoluteFile(), e);
            }
        }
        return frontLanguage;
    }

    /**
     * Walks depth-first. The path is lower-cased and backslashes are turned into slashes before
     * matching, so the "/langs/" and "/i18n/" checks work with either separator, and "lang.json"
     * is matched ignoring case.
     */
    private void loopAllI18nFiles(File file, List<File> i18nFiles) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read; such a directory is
            // skipped.
            if (files != null) {
                Arrays.stream(files).forEach(child -> loopAllI18nFiles(child,i18nFiles));
            }
        } else if (("lang.json".equalsIgnoreCase(file.getName())
                && file.getAbsolutePath().toLowerCase().replace("\\", "/").contains(FRONT_LANG_PATH))
                || (file.getName().endsWith(".properties") && file.getAbsolutePath().toLowerCase().replace("\\", "/")
                .contains(BACKGROUND_LANG_PATH))) {
            i18nFiles.add(file);
        }
    }

}
