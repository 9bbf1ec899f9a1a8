/*
 * Claims only service return types whose raw class is AdaptedCall and builds an
 * ExecutorCallAdapter with Retrofit's callback executor.
 */
package app.net.adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class ExecutorCallAdapterFactory extends CallAdapter.Factory {


    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);

        if (rawType != AdaptedCall.class) {
            // Null tells Retrofit to try its next registered call adapter factory.
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            // A raw AdaptedCall has no type argument to take the response type from.
            throw new IllegalStateException("MyCall must have generic type (e.g., MyCall<ResponseBody>)");
        }

        // Upper bound of the first type argument: AdaptedCall<User> and AdaptedCall<? extends
        // User> both give User.
        Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        Executor executor = retrofit.callbackExecutor();
        return new ExecutorCallAdapter(responseType, executor);
    }
}
