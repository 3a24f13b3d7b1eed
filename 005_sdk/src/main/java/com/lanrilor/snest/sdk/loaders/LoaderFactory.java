/*
 * Holds one shared instance of each of the six loaders, created when the class initialises, and
 * returns those same instances from static getters, so every caller reuses them. The fields are
 * package-private and non-final, so code in this package can swap them.
 */
package com.lanrilor.snest.sdk.loaders;

public class LoaderFactory {

    static PropertyLoader propertyLoader = new PropertyLoader();

    static ModelLoader modelLoader = new ModelLoader();

    static AppLoader appLoader = new AppLoader();

    static ServiceLoader serviceLoader = new ServiceLoader();

    static MethodLoader methodLoader = new MethodLoader();

    static RuleLoader ruleLoader = new RuleLoader();



    public static PropertyLoader getPropertyLoader() {
        return propertyLoader;
    }

    public static RuleLoader getRuleLoader(){return ruleLoader;}

    public static ModelLoader getModelLoader() {
        return modelLoader;
    }

    public static AppLoader getAppLoader() {
        return appLoader;
    }

    public static ServiceLoader getServiceLoader() {
        return serviceLoader;
    }

    public static MethodLoader getMethodLoader() {
        return methodLoader;
    }
}
