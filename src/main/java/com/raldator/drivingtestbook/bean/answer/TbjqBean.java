package com.raldator.drivingtestbook.bean.answer;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the icon skills (asset "tbjq"): sub-categories in sortSon, or, at a leaf, the signs
 * in signData.
 */
public class TbjqBean implements Serializable {
    private String sortName;
    private List<TbjqBean> sortSon = new ArrayList<>();
    private List<SignDataDTO> signData = new ArrayList<>();

    /** The root categories of the bundled icon-skill tree. */
    public static ArrayList<TbjqBean> loadTbjgArr(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("tbjq"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<ArrayList<TbjqBean>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read asset tbjq", e);
        }
    }

    public String getSortName() {
        return sortName;
    }

    public List<TbjqBean> getSortSon() {
        return sortSon;
    }

    public List<SignDataDTO> getSignData() {
        return signData;
    }

    /** One sign: its name, picture (path under assets), explanation and the ids of its practice questions. */
    public static class SignDataDTO implements Serializable {
        private String name;
        private String image;
        private String content;
        private String[] examBaseCode;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getContent() {
            return content;
        }

        public String[] getExamBaseCode() {
            return examBaseCode;
        }
    }
}
