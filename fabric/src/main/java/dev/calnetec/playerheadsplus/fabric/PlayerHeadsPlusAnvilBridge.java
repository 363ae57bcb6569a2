/*
 * Rewrites the anvil's output so that a player head renamed to a valid username carries that
 * player's profile, and adds a shaped player-head crafting recipe to the recipe manager's data.
 * Both public entry points take untyped game objects and reach every field and method through
 * lists of candidate names tried in order, using lookup helpers that walk the superclass chain.
 * applyToAnvilResult reads the rename text and slots, takes the result stack or a copy of the
 * input, and attaches the profile through a data component or else a legacy tag. It then writes
 * the slot back and broadcasts. Resolved profiles sit in a shared concurrent cache keyed by
 * lower-cased name, and both entry points catch every Throwable, so a failure ends the call
 * quietly instead of propagating.
 */
package dev.calnetec.playerheadsplus.fabric;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Reflection-only anvil rename bridge for the Fabric shim.
 *
 * Applies a player name typed into the anvil to a player head's profile and injects the
 * player head crafting recipe. All Minecraft-specific access goes through java.lang.reflect only.
 */
public final class PlayerHeadsPlusAnvilBridge {

	/**
	 * Accepts only 3 to 16 ASCII letters, digits or underscores matched against the whole string:
	 * "Steve_01" passes, "ab" is too short and "a-b" fails on the hyphen.
	 */
	private static final Pattern USERNAME_PATTERN = Pattern.compile("^[A-Za-z0-9_]{3,16}$");
	/**
	 * Maps a lower-cased player name to the profile object the server's resolver returned; only
	 * successful lookups are stored, and nothing in this class ever removes an entry.
	 */
	private static final Map<String, Object> RESOLVED_PROFILE_CACHE = new ConcurrentHashMap<>();

	private PlayerHeadsPlusAnvilBridge() {
	}

	/**
	 * Does nothing unless the trimmed rename text is a username and input slot 0 holds a player
	 * head; only slot 0 of each container is read or written.
	 */
	public static void applyToAnvilResult(Object anvilMenu) {
		try {
			final String newName = getRenameText(anvilMenu);
			if (!isUsername(newName)) {
				return;
			}

			// Both containers are required: the input to confirm the head and the result to
			// receive the named stack.
			Object inputSlots = getFieldValue(anvilMenu, "field_22480", "input", "inputSlots");
			Object resultSlots = getFieldValue(anvilMenu, "field_22479", "output", "resultSlots");
			if (inputSlots == null || resultSlots == null) {
				return;
			}

			Object input = invokeInventoryGet(inputSlots, 0);
			if (!isPlayerHead(input)) {
				return;
			}

			Object result = invokeInventoryGet(resultSlots, 0);
			if (isEmpty(result)) {
				// If the vanilla anvil did not produce an output, start from a copy of the
				// input head item before applying the profile component.
				result = copyStack(input);
			}
			// Checked again because the copied stack may itself report empty.
			if (isEmpty(result)) {
				return;
			}

			// The legacy tag path runs only when the component path returns false, since ||
			// short-circuits, so one call never applies both.
			final boolean applied = applyProfileComponent(result, newName, getProfileResolver(anvilMenu))
					|| applyLegacySkullOwnerNbt(result, newName);
			if (!applied) {
				return;
			}

			// The slot is written before broadcasting so the sync carries the modified stack;
			// invokeInventorySet throws when no setter matches, and the outer catch absorbs it.
			invokeInventorySet(resultSlots, 0, result);
			// Names are tried in the order given and only the first one found is invoked; any
			// failure stays inside invokeNoArgIfPresent.
			invokeNoArgIfPresent(anvilMenu, "method_7623", "broadcastChanges", "sendContentUpdates", "broadcastFullState");
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Reads the data object's recipes and registries fields and replaces recipes with a new map
	 * holding the existing entries plus the injected recipe.
	 */
	public static void installRecipe(Object recipeManagerData) {
		try {
			Object recipes = getFieldValue(recipeManagerData, "recipes");
			if (recipes == null) {
				return;
			}

			// When a byKey method exists, a second call finds the recipe under this key and stops,
			// so the recipe is not added twice.
			final Object recipeKey = createRecipeKey("playerheadsplus", "player_head");
			Method byKey = findMethod(recipes.getClass(), new String[]{"byKey"}, recipeKey.getClass());
			if (byKey != null && byKey.invoke(recipes, recipeKey) != null) {
				// The recipe is already present; nothing to inject.
				return;
			}

			Object registryAccess = getFieldValue(recipeManagerData, "registries");
			if (registryAccess == null) {
				return;
			}

			// Shaped 3x3 grid: bones in the corners, leather on the four edges and pink wool in
			// the centre, giving one player head.
			Object jsonObject = parseJsonObject("""
					{
					  "type": "minecraft:crafting_shaped",
					  "category": "misc",
					  "pattern": ["BLB", "LWL", "BLB"],
					  "key": {
					    "B": "minecraft:bone",
					    "L": "minecraft:leather",
					    "W": "minecraft:pink_wool"
					  },
					  "result": {"id": "minecraft:player_head", "count": 1},
					  "show_notification": true
					}
					""");

			Class<?> recipeManagerClass = Class.forName("net.minecraft.world.item.crafting.RecipeManager");
			// Matched by assignability rather than exact types, because the runtime classes of the
			// key, JSON object and registries are passed and may be subclasses of the declared
			// parameter types.
			Method fromJson = findCompatibleStaticMethod(recipeManagerClass, "fromJson", recipeKey.getClass(), jsonObject.getClass(), registryAccess.getClass());
			if (fromJson == null) {
				return;
			}

			Object recipeHolder = fromJson.invoke(null, recipeKey, jsonObject, registryAccess);
			if (recipeHolder == null) {
				return;
			}

			// Existing holders are copied first so the rebuilt map keeps them, with the new recipe
			// appended last.
			Method values = findMethod(recipes.getClass(), new String[]{"values"});
			Object existing = values == null ? null : values.invoke(recipes);
			ArrayList<Object> recipeList = new ArrayList<>();
			if (existing instanceof Iterable<?> iterable) {
				for (Object holder : iterable) {
					recipeList.add(holder);
				}
			}
			recipeList.add(recipeHolder);

			Class<?> recipeMapClass = Class.forName("net.minecraft.world.item.crafting.RecipeMap");
			Method create = findStaticMethod(recipeMapClass, "create", Iterable.class);
			if (create == null) {
				return;
			}
			Object recipeMap = create.invoke(null, recipeList);

			Field recipesField = findField(recipeManagerData.getClass(), "recipes");
			if (recipesField == null) {
				return;
			}
			// The finished map replaces the field in one write, after it has been fully built.
			recipesField.setAccessible(true);
			recipesField.set(recipeManagerData, recipeMap);
			System.out.println("[PlayerHeadsPlus] Injected playerheadsplus:player_head recipe");
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Builds an identifier from namespace and path, then pairs it with the recipe registry read
	 * from the static RECIPE field. If a factory is not found, the following invoke throws and the
	 * exception reaches the caller's catch.
	 */
	private static Object createRecipeKey(String namespace, String path) throws ReflectiveOperationException {
		Class<?> identifierClass = Class.forName("net.minecraft.resources.Identifier");
		Method identifierFactory = findStaticMethod(identifierClass, "fromNamespaceAndPath", String.class, String.class);
		Object recipeId = identifierFactory.invoke(null, namespace, path);

		Class<?> registriesClass = Class.forName("net.minecraft.core.registries.Registries");
		Object recipeRegistry = registriesClass.getField("RECIPE").get(null);
		Class<?> resourceKeyClass = Class.forName("net.minecraft.resources.ResourceKey");
		Method resourceKeyFactory = findStaticMethod(resourceKeyClass, "create", recipeRegistry.getClass(), identifierClass);
		return resourceKeyFactory.invoke(null, recipeRegistry, recipeId);
	}

	/**
	 * Parses the text with Gson's JsonParser and returns the top-level element as a JsonObject.
	 */
	private static Object parseJsonObject(String json) throws ReflectiveOperationException {
		Class<?> jsonParserClass = Class.forName("com.google.gson.JsonParser");
		Method parseString = findStaticMethod(jsonParserClass, "parseString", String.class);
		Object jsonElement = parseString.invoke(null, json);
		Method getAsJsonObject = findMethod(jsonElement.getClass(), new String[]{"getAsJsonObject"});
		return getAsJsonObject.invoke(jsonElement);
	}

	/**
	 * Trims surrounding whitespace, so " Steve " is checked as "Steve"; a missing field or a
	 * non-string value gives null, which isUsername rejects.
	 */
	private static String getRenameText(Object anvilMenu) throws IllegalAccessException {
		Object value = getFieldValue(anvilMenu, "field_7774", "newItemName", "itemName");
		return value instanceof String text ? text.trim() : null;
	}

	private static boolean isUsername(String value) {
		return value != null && USERNAME_PATTERN.matcher(value).matches();
	}

	/**
	 * Returns null when no getter is found, and callers treat null as an empty stack.
	 */
	private static Object invokeInventoryGet(Object inventory, int slot) throws ReflectiveOperationException {
		Method getStack = findMethod(inventory.getClass(), new String[]{"method_5438", "getStack", "getItem"}, int.class);
		if (getStack == null) {
			return null;
		}
		return getStack.invoke(inventory, slot);
	}

	private static void invokeInventorySet(Object inventory, int slot, Object stack) throws ReflectiveOperationException {
		Method setStack = findSetStackMethod(inventory.getClass(), stack.getClass());
		setStack.invoke(inventory, slot, stack);
	}

	/**
	 * Accepts an int slot plus any second parameter assignable from the stack's runtime class.
	 * Name order outranks hierarchy depth: every class is scanned for the first name before the
	 * next name is tried. Unlike the other finders it throws instead of returning null.
	 */
	private static Method findSetStackMethod(Class<?> type, Class<?> stackType) throws NoSuchMethodException {
		for (String name : new String[]{"method_5447", "setStack", "setItem"}) {
			for (Class<?> cursor = type; cursor != null; cursor = cursor.getSuperclass()) {
				for (Method method : cursor.getDeclaredMethods()) {
					if (!method.getName().equals(name) || method.getParameterCount() != 2) {
						continue;
					}
					Class<?>[] parameters = method.getParameterTypes();
					if (parameters[0] == int.class && parameters[1].isAssignableFrom(stackType)) {
						method.setAccessible(true);
						return method;
					}
				}
			}
		}
		throw new NoSuchMethodException("No setStack/setItem method on " + type.getName());
	}

	/**
	 * Invokes the first no-argument method found under the given names, ignoring both its absence
	 * and any exception.
	 */
	private static void invokeNoArgIfPresent(Object instance, String... names) {
		try {
			Method method = findMethod(instance.getClass(), names);
			if (method != null) {
				method.invoke(instance);
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Compares against the player head item read from a static field. It prefers the stack's own
	 * type test and falls back to an identity check on the stack's item when that test is missing
	 * or returns a non-Boolean.
	 */
	private static boolean isPlayerHead(Object stack) throws ReflectiveOperationException {
		if (isEmpty(stack)) {
			return false;
		}

		// Try the intermediary names first, then fall back to Mojang names.
		Object expectedItem = getStaticField("net.minecraft.class_1802", "field_8575",
				"net.minecraft.world.item.Items", "PLAYER_HEAD");
		if (expectedItem == null) {
			return false;
		}

		Method isOf = findMethod(stack.getClass(), new String[]{"method_31574", "is", "isOf"}, expectedItem.getClass());
		if (isOf != null && isOf.invoke(stack, expectedItem) instanceof Boolean value) {
			return value;
		}

		Method getItem = findMethod(stack.getClass(), new String[]{"method_7909", "getItem"});
		return getItem != null && getItem.invoke(stack) == expectedItem;
	}

	/**
	 * A null stack counts as empty; a stack with no emptiness method counts as non-empty, and so
	 * does a non-Boolean result.
	 */
	private static boolean isEmpty(Object stack) throws ReflectiveOperationException {
		if (stack == null) {
			return true;
		}
		Method isEmpty = findMethod(stack.getClass(), new String[]{"method_7960", "isEmpty"});
		if (isEmpty == null) {
			return false;
		}
		Object result = isEmpty.invoke(stack);
		return result instanceof Boolean value && value;
	}

	/**
	 * Returns the original object unchanged when no copy method exists, so later edits then apply
	 * to that same stack.
	 */
	private static Object copyStack(Object stack) throws ReflectiveOperationException {
		Method copy = findMethod(stack.getClass(), new String[]{"method_7972", "copy"});
		return copy == null ? stack : copy.invoke(stack);
	}

	/**
	 * Reads the profile component type, resolves a profile for the name, wraps it in a component
	 * and stores it through a compatible two-argument setter. Any missing piece or exception
	 * returns false, which lets the caller try the legacy tag.
	 */
	private static boolean applyProfileComponent(Object stack, String playerName, Object profileResolver) {
		try {
			Object profileType = getStaticField("net.minecraft.class_9334", "field_49617",
					"net.minecraft.core.component.DataComponents", "PROFILE");
			if (profileType == null) {
				return false;
			}

			Object gameProfile = resolveGameProfile(playerName, profileResolver);
			Object profileComponent = createProfileComponent(gameProfile, playerName);
			if (profileComponent == null) {
				return false;
			}

			Method set = findCompatibleTwoArgMethod(stack.getClass(), new String[]{"method_57379", "set"}, profileType.getClass(), profileComponent.getClass());
			if (set == null) {
				return false;
			}
			set.invoke(stack, profileType, profileComponent);
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Follows the menu's player to its server, then the server's services to their profile
	 * resolver, with the last two steps via public no-argument methods. Null at the first gap or
	 * failure makes profile lookup fall back to a name-only profile.
	 */
	private static Object getProfileResolver(Object anvilMenu) {
		try {
			Object player = getFieldValue(anvilMenu, "player");
			if (player == null) {
				return null;
			}
			Object server = getFieldValue(player, "server");
			if (server == null) {
				return null;
			}
			Object services = server.getClass().getMethod("services").invoke(server);
			if (services == null) {
				return null;
			}
			return services.getClass().getMethod("profileResolver").invoke(services);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Lookup is case-insensitive through the key: "Notch" and "NOTCH" both use "notch". A resolver
	 * hit is cached and returned, while a miss returns a fresh name-only profile that is not
	 * cached, so the resolver is asked again on the next call.
	 */
	private static Object resolveGameProfile(String playerName, Object profileResolver) throws ReflectiveOperationException {
		String cacheKey = playerName.toLowerCase(Locale.ROOT);
		Object cached = RESOLVED_PROFILE_CACHE.get(cacheKey);
		if (cached != null) {
			return cached;
		}

		Object resolved = fetchProfileByName(playerName, profileResolver);
		if (resolved != null) {
			RESOLVED_PROFILE_CACHE.put(cacheKey, resolved);
			return resolved;
		}

		return createGameProfile(playerName);
	}

	/**
	 * Calls the resolver's fetchByName and unwraps the Optional; an empty Optional, a non-Optional
	 * result or any exception gives null.
	 */
	private static Object fetchProfileByName(String playerName, Object profileResolver) {
		if (profileResolver == null) {
			return null;
		}
		try {
			Class<?> resolverClass = Class.forName("net.minecraft.server.players.ProfileResolver");
			Method fetchByName = resolverClass.getMethod("fetchByName", String.class);
			Object optional = fetchByName.invoke(profileResolver, playerName);
			if (!(optional instanceof Optional<?> value) || value.isEmpty()) {
				return null;
			}
			return value.get();
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * The profile carries the typed name with a null UUID.
	 */
	private static Object createGameProfile(String playerName) throws ReflectiveOperationException {
		Class<?> gameProfileClass = Class.forName("com.mojang.authlib.GameProfile");
		Constructor<?> constructor = gameProfileClass.getConstructor(UUID.class, String.class);
		return constructor.newInstance(null, playerName);
	}

	/**
	 * For each candidate class in turn, it tries static factories taking the profile, then
	 * factories taking the name, then a one-argument constructor. Last comes any two-argument
	 * constructor whose first parameter accepts the profile, with null passed as the second. The
	 * first success returns, an exception moves on to the next class name, and null comes back
	 * when none works.
	 */
	private static Object createProfileComponent(Object gameProfile, String playerName) {
		// Try the intermediary and Yarn class names first, then the Mojang class name.
		for (String className : new String[]{
				"net.minecraft.class_9296",
				"net.minecraft.component.type.ProfileComponent",
				"net.minecraft.world.item.component.ResolvableProfile"
		}) {
			try {
				Class<?> componentClass = Class.forName(className);
				for (String factoryName : new String[]{"method_73307", "ofStatic", "createResolved"}) {
					Method factory = findStaticMethod(componentClass, factoryName, gameProfile.getClass());
					if (factory != null) {
						return factory.invoke(null, gameProfile);
					}
				}
				for (String factoryName : new String[]{"method_74889", "ofDynamic", "createUnresolved"}) {
					Method factory = findStaticMethod(componentClass, factoryName, String.class);
					if (factory != null) {
						return factory.invoke(null, playerName);
					}
				}
				Constructor<?> constructor = findConstructor(componentClass, gameProfile.getClass());
				if (constructor != null) {
					return constructor.newInstance(gameProfile);
				}
				for (Constructor<?> candidate : componentClass.getDeclaredConstructors()) {
					Class<?>[] params = candidate.getParameterTypes();
					if (params.length == 2 && params[0].isAssignableFrom(gameProfile.getClass())) {
						candidate.setAccessible(true);
						return candidate.newInstance(gameProfile, null);
					}
				}
			} catch (Throwable ignored) {
			}
		}
		return null;
	}

	/**
	 * Writes the name as a string under the SkullOwner key of the stack's tag, creating the tag if
	 * needed; returns false when either method is absent or throws.
	 */
	private static boolean applyLegacySkullOwnerNbt(Object result, String playerName) {
		try {
			Method getOrCreateTag = findMethod(result.getClass(), new String[]{"method_7948", "getOrCreateNbt", "getOrCreateTag"});
			if (getOrCreateTag == null) {
				return false;
			}
			Object tag = getOrCreateTag.invoke(result);
			Method putString = findMethod(tag.getClass(), new String[]{"method_10582", "putString"}, String.class, String.class);
			if (putString == null) {
				return false;
			}
			putString.invoke(tag, "SkullOwner", playerName);
			return true;
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Returns null when none of the names is found; setAccessible lets private fields be read.
	 */
	private static Object getFieldValue(Object instance, String... fieldNames) throws IllegalAccessException {
		Field field = findField(instance.getClass(), fieldNames);
		if (field == null) {
			return null;
		}
		field.setAccessible(true);
		return field.get(instance);
	}

	/**
	 * Each name is searched through the whole superclass chain before the next name is tried, so
	 * an earlier name declared in a superclass beats a later name declared in the class itself.
	 * Interfaces are not searched.
	 */
	private static Field findField(Class<?> type, String... names) {
		for (String name : names) {
			Class<?> cursor = type;
			while (cursor != null) {
				try {
					return cursor.getDeclaredField(name);
				} catch (NoSuchFieldException ignored) {
					cursor = cursor.getSuperclass();
				}
			}
		}
		return null;
	}

	/**
	 * Tries the primary class and field, then the fallback pair; a missing class, a missing field
	 * or an access failure moves on, and null is returned when both fail.
	 */
	private static Object getStaticField(String primaryClass, String primaryField, String fallbackClass, String fallbackField) {
		for (String[] target : new String[][]{{primaryClass, primaryField}, {fallbackClass, fallbackField}}) {
			try {
				Class<?> type = Class.forName(target[0]);
				Field field = type.getDeclaredField(target[1]);
				field.setAccessible(true);
				return field.get(null);
			} catch (Throwable ignored) {
			}
		}
		return null;
	}

	/**
	 * Requires exact parameter types, unlike the assignability-based finders below. Names are
	 * tried in order, each through the full superclass chain, and null means no name matched
	 * anywhere.
	 */
	private static Method findMethod(Class<?> type, String[] names, Class<?>... parameters) {
		for (String name : names) {
			Class<?> cursor = type;
			while (cursor != null) {
				try {
					Method method = cursor.getDeclaredMethod(name, parameters);
					method.setAccessible(true);
					return method;
				} catch (NoSuchMethodException ignored) {
					cursor = cursor.getSuperclass();
				}
			}
		}
		return null;
	}

	/**
	 * Matches by assignability, so a method still matches when the arguments' runtime classes are
	 * subclasses of its declared parameter types; callers pass getClass() of concrete objects,
	 * which makes this matter.
	 */
	private static Method findCompatibleTwoArgMethod(Class<?> type, String[] names, Class<?> firstParameter, Class<?> secondParameter) {
		for (String name : names) {
			for (Class<?> cursor = type; cursor != null; cursor = cursor.getSuperclass()) {
				for (Method method : cursor.getDeclaredMethods()) {
					if (!method.getName().equals(name) || method.getParameterCount() != 2) {
						continue;
					}
					Class<?>[] params = method.getParameterTypes();
					if (params[0].isAssignableFrom(firstParameter) && params[1].isAssignableFrom(secondParameter)) {
						method.setAccessible(true);
						return method;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches only methods declared on the given class, not inherited ones, and returns the first
	 * static method of that name whose parameters each accept the given type in the same position.
	 */
	private static Method findCompatibleStaticMethod(Class<?> type, String name, Class<?>... parameters) {
		for (Method method : type.getDeclaredMethods()) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != parameters.length) {
				continue;
			}
			Class<?>[] methodParameters = method.getParameterTypes();
			boolean compatible = true;
			for (int i = 0; i < parameters.length; i++) {
				if (!methodParameters[i].isAssignableFrom(parameters[i])) {
					compatible = false;
					break;
				}
			}
			if (compatible) {
				method.setAccessible(true);
				return method;
			}
		}
		return null;
	}

	/**
	 * The same declared-only static search, fixed at two parameters.
	 */
	private static Method findStaticMethod(Class<?> type, String name, Class<?> firstParameter, Class<?> secondParameter) {
		for (Method method : type.getDeclaredMethods()) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 2) {
				continue;
			}
			Class<?>[] params = method.getParameterTypes();
			if (params[0].isAssignableFrom(firstParameter) && params[1].isAssignableFrom(secondParameter)) {
				method.setAccessible(true);
				return method;
			}
		}
		return null;
	}

	/**
	 * The same declared-only static search, fixed at one parameter.
	 */
	private static Method findStaticMethod(Class<?> type, String name, Class<?> firstParameter) {
		for (Method method : type.getDeclaredMethods()) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
				continue;
			}
			if (method.getParameterTypes()[0].isAssignableFrom(firstParameter)) {
				method.setAccessible(true);
				return method;
			}
		}
		return null;
	}

	/**
	 * Returns the first declared one-argument constructor whose parameter accepts the given type,
	 * so declaration order decides between several matches.
	 */
	private static Constructor<?> findConstructor(Class<?> type, Class<?> parameter) {
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			Class<?>[] params = constructor.getParameterTypes();
			if (params.length == 1 && params[0].isAssignableFrom(parameter)) {
				constructor.setAccessible(true);
				return constructor;
			}
		}
		return null;
	}
}
