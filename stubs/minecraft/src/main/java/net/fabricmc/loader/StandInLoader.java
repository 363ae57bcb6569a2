// Stand-in for Fabric Loader: reads fabric.mod.json from each mod, adds its mixins configs, and
// loads the game and mod classes in its own class loader through the real Mixin transformer.
package net.fabricmc.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class StandInLoader extends URLClassLoader {
	static StandInLoader instance;
	static IMixinTransformer transformer;

	// Mixin allows one transformer in a JVM, so there is one loader in it.
	public StandInLoader(Path... mods) throws Exception {
		super(Arrays.stream(mods).map(StandInLoader::toUrl).toArray(URL[]::new), StandInLoader.class.getClassLoader());
		instance = this;
		MixinBootstrap.init();
		// Unlike Fabric Loader, no entrypoint is run; only the mixins are taken.
		for (URL descriptor : Collections.list(findResources("fabric.mod.json"))) {
			try (InputStream in = descriptor.openStream()) {
				JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				// Entries must be strings and the array present; Fabric also takes config objects
				// or none.
				mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
			}
		}
		// Mixin applies no config until the environment reaches the DEFAULT phase.
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
	}

	// Usage: the mod jar or folder, then the server session's arguments.
	public static void main(String[] args) throws Exception {
		Class<?> server = new StandInLoader(Path.of(args[0])).loadClass("net.minecraft.server.MinecraftServer");
		server.getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	private static URL toUrl(Path mod) {
		try {
			return mod.toUri().toURL();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// Game and mod classes are defined here, after the transformer; all else comes from the parent.
	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			String path = name.replace('.', '/') + ".class";
			URL url = name.startsWith("net.minecraft.") || name.startsWith("com.mojang.") ? getResource(path) : findResource(path);
			if (url == null) {
				return super.loadClass(name, resolve);
			}
			try (InputStream in = url.openStream()) {
				byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
				return defineClass(name, bytes, 0, bytes.length);
			} catch (IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}
	}
}
