#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

// One texel of the main atlas page that holds mainGame/whiteTexture (2048x2048).
const vec2 texel = vec2(1.0 / 2048.0, 1.0 / 2048.0);

float alphaAt(vec2 offset) {
    return texture2D(u_texture, v_texCoords + offset * texel).a;
}

// Darkens opaque texels within 3 texels of a transparent one, which outlines the block.
void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    float m = 1.0;
    for (int i = 1; i <= 3; i++) {
        float s = float(i);
        m = min(m, min(min(alphaAt(vec2(s, 0.0)), alphaAt(vec2(-s, 0.0))), min(alphaAt(vec2(0.0, s)), alphaAt(vec2(0.0, -s)))));
    }
    m = min(m, min(min(alphaAt(vec2(2.0, 2.0)), alphaAt(vec2(-2.0, 2.0))), min(alphaAt(vec2(2.0, -2.0)), alphaAt(vec2(-2.0, -2.0)))));
    gl_FragColor = vec4(mix(c.rgb, vec3(0.4), 1.0 - m), c.a);
}
