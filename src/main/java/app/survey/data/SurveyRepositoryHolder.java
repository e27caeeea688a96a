/*
 * Pairs an API client with an executor, both set once in final fields by the constructor.
 */
package app.survey.data;

import api.CheckAppApi;

import java.util.concurrent.Executor;

public class SurveyRepositoryHolder {
    public final CheckAppApi repository;
    public final Executor executor;

    public SurveyRepositoryHolder(CheckAppApi repository, Executor executor) {
        this.repository = repository;
        this.executor = executor;
    }
}
