package com.sylelix.browser.task;

import inno.browser.config.AppStorage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The plain-text files the export tasks write and the import tasks read: one record a line.
 */
class RecordFile {

    /**
     * Writes the lines to name in the download directory; its path, or null when it can't be
     * written.
     */
    static String write(String name, List<String> lines) {
        File file = new File(AppStorage.getInstance().getDownloadDirectory() + name);
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            for (String line : lines) {
                writer.write(line);
                writer.newLine();
            }
            writer.close();
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    static List<String> read(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        reader.close();
        return lines;
    }
}
