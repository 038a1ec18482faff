package ji

typealias g0_2<T> = retrofit2.Response<T>
