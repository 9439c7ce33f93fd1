package co.brimevio.plus.internal

/**
 * Where the SDK's parts find each other: components and APIs by their class (the name is only a
 * label), and debug commands.
 */
object BrimevioInternals {
    private val components = mutableMapOf<Class<*>, BrimevioComponent>()
    private val apis = mutableMapOf<Class<*>, BrimevioServiceApi>()
    val debugCommandProviders = mutableListOf<DebugCommandProvider>()

    /**
     * Null when nothing is registered for the class; cast makes the result type T.
     */
    @JvmStatic
    @Synchronized
    fun <T : BrimevioComponent> getComponent(type: Class<T>): T? = type.cast(components[type])

    @JvmStatic
    @Synchronized
    fun <T : BrimevioServiceApi> getApi(type: Class<T>): T? = type.cast(apis[type])

    @JvmStatic
    @Synchronized
    fun <T : BrimevioComponent> registerComponent(name: String, type: Class<T>, component: T) {
        // A second registration for the same class replaces the first; the name is not stored.
        components[type] = component
    }

    @JvmStatic
    @Synchronized
    fun <T : BrimevioServiceApi> registerApi(name: String, type: Class<T>, api: T) {
        apis[type] = api
    }

    @JvmStatic
    @Synchronized
    fun registerDebugCommands(provider: DebugCommandProvider) {
        debugCommandProviders.add(provider)
    }
}
