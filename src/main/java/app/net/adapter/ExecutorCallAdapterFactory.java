package app.net.adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import o.e_2;
import o.u;

public class ExecutorCallAdapterFactory extends e_2.a_2 {


    @Override
    public e_2<?, ?> a(Type returnType, Annotation[] annotations, u retrofit) {
        Class<?> rawType = c(returnType);

        if (rawType != AdaptedCall.class) {
            return null;
        }
        // A raw AdaptedCall with no type argument is rejected, because argument 0 is taken as the
        // response type.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("MyCall must have generic type (e.g., MyCall<ResponseBody>)");
        }

        Type responseType = b(0, (ParameterizedType) returnType);
        Executor executor = retrofit.b();
        return new ExecutorCallAdapter(responseType, executor);
    }
}
