// Stand-in for the Bukkit API: a YAML file read and written with SnakeYAML, addressed by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private final Map<String, Object> root;

	// Reads the file, or the defaults while it does not exist
	public FileConfiguration(File file, InputStream defaults){
		this.file = file;
		try (InputStream in = file.exists() ? new FileInputStream(file) : defaults){
			root = keysAsText(new Yaml().load(in));
		}
		catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	// YAML reads a key such as 2: as a number, where a path names it as text
	private static Map<String, Object> keysAsText(Map<?, ?> map){
		Map<String, Object> copy = new LinkedHashMap<>();
		map.forEach((key, value) -> copy.put(String.valueOf(key), value instanceof Map ? keysAsText((Map<?, ?>) value) : value));
		return copy;
	}

	private Object get(String path){
		Object node = root;
		for (String key : path.split("\\.")){
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	public boolean contains(String path){
		return get(path) != null;
	}

	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path){
		return Objects.toString(get(path), null);
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> map = root;
		for (int i = 0; i < keys.length - 1; i++){
			map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		map.put(keys[keys.length - 1], value);
	}

	public void save(){
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)){
			new Yaml().dump(root, out);
		}
		catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
